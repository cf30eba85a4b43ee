// Stand-in for androidx.work's Operation.State.FAILURE (not served; obfuscated): a failed state and its cause.
package k2;

public final class z_2 extends C_2 {
    public final Throwable throwable;

    public z_2(Throwable throwable) {
        this.throwable = throwable;
    }
}
