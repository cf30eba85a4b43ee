// Stand-in for a merged library's scheduler state (obfuscated): whether a run is pending.
package y0;

public final class SchedulerState {
    public boolean pending;
}
