// Stand-in for androidx.work's OperationImpl (not served; obfuscated): records the operation's final state.
package t2;

import k2.C_2;

public final class c_2 {
    public volatile C_2 state;

    public void k(C_2 state) {
        this.state = state;
    }
}
