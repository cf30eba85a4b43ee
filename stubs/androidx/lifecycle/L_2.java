// Stand-in for lifecycle-process' ProcessLifecycleOwner (not on the class path; obfuscated): started/resumed counts,
// pause/stop flags, and f dispatching the process lifecycle's events to its observers.
package androidx.lifecycle;

public class L_2 implements LifecycleOwner {
    public int a;
    public int b;
    public boolean c = true;
    public boolean d = true;
    public final Events f = new Events(new LifecycleRegistry(this));

    @Override
    public Lifecycle getLifecycle() {
        return f.registry;
    }

    public static final class Events {
        final LifecycleRegistry registry;

        Events(LifecycleRegistry registry) {
            this.registry = registry;
        }

        public void e(p_2 event) {
            registry.handleLifecycleEvent(Lifecycle.Event.valueOf(event.name()));
        }
    }
}
