// Stand-in for a merged library's reference counter (obfuscated): frees its resource through releaser at zero.
package S0;

public final class RefCounter {
    public int count;
    public final Releaser releaser;

    public RefCounter(int count, Releaser releaser) {
        this.count = count;
        this.releaser = releaser;
    }

    public interface Releaser {
        void release();
    }
}
