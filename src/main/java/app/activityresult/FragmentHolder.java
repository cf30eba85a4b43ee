/*
 * Holds a public, mutable reference to an ActivityHolder, with no accessors.
 */
package app.activityresult;

import app.host.ActivityHolder;

public class FragmentHolder {
    public ActivityHolder activityHolder;
}
