// Stand-in for androidx.preference's R.string, renamed by the merge: its "Not set" string.
package prefs;

public final class PreferenceStrings {
    public static final int not_set = androidx.preference.R.string.not_set;
}
