// Stand-in for Play services' CancellationTokenSource (obfuscated): b is its token, cancel() cancels it.
package Z5;

public class c_2 {
    public final t2.f_2 b = new t2.f_2();

    public c_2(int kind) {
    }

    public void cancel() {
        b.cancel();
    }
}
