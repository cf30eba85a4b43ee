package io.selvedex.sdk.w;

import android.database.Cursor;

public final class CursorUtils {
    private CursorUtils() {
    }

    /** Closes the cursor unless it is null or already closed. */
    public static void close(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
