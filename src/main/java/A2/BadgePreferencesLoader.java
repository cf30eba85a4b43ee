package A2;

import android.content.Context;

import app.notify.BadgeCounter;

import kotlin.jvm.functions.Function0;

/** The lazy initializer of BadgeCounter: opens the "native" preferences the badge count lives in. */
public final class BadgePreferencesLoader implements Function0<Object> {
    private final BadgeCounter counter;

    public BadgePreferencesLoader(BadgeCounter counter, int kind) {
        this.counter = counter;
    }

    @Override
    public Object invoke() {
        return counter.context.getSharedPreferences("native", Context.MODE_PRIVATE);
    }
}
