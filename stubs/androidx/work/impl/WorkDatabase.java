// Stand-in for androidx.work's WorkDatabase (not served): the store of work specs.
package androidx.work.impl;

import t2.SpecStore;

public class WorkDatabase {
    private final SpecStore specs = new SpecStore();

    public SpecStore specDao() {
        return specs;
    }

    public SpecStore u() {
        return specs;
    }
}
