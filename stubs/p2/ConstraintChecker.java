// Stand-in for androidx.work's WorkConstraintsTracker (not served; obfuscated): are a spec's constraints met now?
package p2;

import t2.r_2;

public final class ConstraintChecker {
    final Trackers trackers;

    public ConstraintChecker(Trackers trackers) {
        this.trackers = trackers;
    }

    public boolean allMet(r_2 spec) {
        return trackers.allMet(spec.constraints);
    }
}
