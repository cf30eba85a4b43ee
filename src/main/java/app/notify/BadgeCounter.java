package app.notify;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class BadgeCounter {
    public final Lazy preferencesLazy;
    public final String badgeKey;
    public final Context context;

    public BadgeCounter(Context context) {
        this.context = context;
        // The preferences holding the badge number are opened on first access, not in the constructor.
        this.preferencesLazy = LazyKt.lazy(new A2.BadgePreferencesLoader(this, 3));
        this.badgeKey = "iconBadgeNumber";
    }

    public SharedPreferences getPreferences() {
        return (SharedPreferences) preferencesLazy.getValue();
    }
}
