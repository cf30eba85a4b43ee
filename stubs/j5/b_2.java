// Stand-in for ExoPlayer's ConditionVariable (obfuscated): b() opens it.
package j5;

public final class b_2 {
    public boolean isOpen;

    public synchronized void b() {
        isOpen = true;
        notifyAll();
    }
}
