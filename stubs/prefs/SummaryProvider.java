// Stand-in for androidx.preference's Preference.SummaryProvider, without its type parameter.
package prefs;

import androidx.preference.Preference;

public interface SummaryProvider {
    CharSequence provideSummary(Preference preference);
}
