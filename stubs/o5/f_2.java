// Stand-in for a merged library's indexed Runnable (obfuscated): kind 17 tells the listener its audio track was released.
package o5;

public final class f_2 implements Runnable {
    private final h8.c_2 listener;
    private final l2.b_2 config;

    public f_2(int kind, h8.c_2 listener, l2.b_2 config) {
        this.listener = listener;
        this.config = config;
    }

    @Override
    public void run() {
        listener.onReleased(config);
    }
}
