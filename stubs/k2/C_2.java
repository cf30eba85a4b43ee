// Stand-in for androidx.work's Operation.State (not served; obfuscated): an operation's final state.
package k2;

public class C_2 {
    public static final C_2 SUCCESS = new C_2();
}
