// Stand-in for Firebase transport's work executor (not served; obfuscated): runs scheduled work.
package scheduling;

public interface Scheduler {
    void schedule(Runnable work);
}
