/*
 * Holds a public, mutable FragmentActivity reference; it is null until assigned.
 */
package app.host;

import androidx.fragment.app.FragmentActivity;

public class ActivityHolder {
    public FragmentActivity activity;
}
