// Stand-in for lifecycle-process' ProcessLifecycleOwner (not on the class path; obfuscated): started/resumed counts,
// pause/stop flags, and f, the registry that dispatches the process lifecycle's events to its observers.
package androidx.lifecycle;

public class L_2 implements LifecycleOwner {
    public int a;
    public int b;
    public boolean c = true;
    public boolean d = true;
    public final LifecycleRegistry f = new LifecycleRegistry(this);

    @Override
    public Lifecycle getLifecycle() {
        return f;
    }
}
