// Stand-in for androidx.preference's R.string: the merged "Not set" string of this app's resources.
package prefs;

public final class PreferenceStrings {
    public static final int not_set = com.jasonmg.market09.R.string.not_set;
}
