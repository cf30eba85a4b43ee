// Stand-in for Play services' TaskCompletionSource (obfuscated): settles its task a; a cancelled token cancels it.
package N4;

public class i_2 {
    public final p_2 a = new p_2();

    public i_2(t2.f_2 token) {
        if (token != null) {
            token.onCanceled(this::trySetCanceled);
        }
    }

    public boolean trySetResult(Object result) {
        return a.complete(p_2.SUCCESS, result, null);
    }

    public boolean trySetException(Exception exception) {
        return a.complete(p_2.FAILURE, null, exception);
    }

    public boolean trySetCanceled() {
        return a.complete(p_2.CANCELED, null, null);
    }
}
