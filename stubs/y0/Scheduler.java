// Stand-in for a merged library's scheduler (obfuscated): time since the last run and a reference to its state.
package y0;

public final class Scheduler {
    public long lastRun;
    public final StateRef state = new StateRef();

    public static final class StateRef {
        public Object ref = new SchedulerState();
    }
}
