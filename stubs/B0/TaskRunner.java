// Stand-in for a merged library's task runner (obfuscated): something with pending work to run.
package B0;

public interface TaskRunner {
    void runPending();
}
