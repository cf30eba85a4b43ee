// Stand-in for a merged library's no-op listener (obfuscated).
package x0;

public final class NoOpListener {
    public NoOpListener(int kind) {
    }
}
