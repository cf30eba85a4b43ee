// Stand-in for Play services' continuation that starts a work item (obfuscated): calls it and hands back its task, so the chain waits for that task.
package F0;

import N4.Continuation;
import N4.h_2;
import u5.i_2;

public class z_2 implements Continuation {
    private final i_2 work;

    public z_2(i_2 work, int kind) {
        this.work = work;
    }

    @Override
    public Object then(h_2 previous) throws Exception {
        return work.call();
    }
}
