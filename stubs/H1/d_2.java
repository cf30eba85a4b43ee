// Stand-in for Play services' inline task executor (obfuscated): runs each command at once on the calling thread.
package H1;

import java.util.concurrent.Executor;

public class d_2 implements Executor {
    public d_2(int kind) {
    }

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
