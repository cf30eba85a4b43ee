// Stand-in for a merged library's worker (obfuscated): something with queued work to drain.
package K0;

public interface Worker {
    void drain();
}
