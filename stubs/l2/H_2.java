// Stand-in for androidx.work's enqueue-new lambda (not served; obfuscated): enqueues the request as new work under the name.
package l2;

import java.util.UUID;
import k2.I_2;
import k2.M_2;
import listeners.Registry;
import t2.r_2;

public final class H_2 {
    private final C_2 scope;
    private final String name;
    private final M_2 request;

    public H_2(C_2 scope, String name, M_2 request) {
        this.scope = scope;
        this.name = name;
        this.request = request;
    }

    public void invoke() {
        r_2 spec = new r_2(UUID.randomUUID().toString(), request.b.intervalMillis, request.b.constraints);
        scope.c.u().name(name, spec.id, I_2.ENQUEUED);
        scope.c.u().put(spec, request.c);
        Registry.schedule(scope.b, scope.c, scope.e);
    }
}
