// Stand-in for a repackaged close-quietly helper (not part of Glide): closes and ignores IOException.
package com.bumptech.glide;

import java.io.Closeable;
import java.io.IOException;

public final class e_2 {
    public static void d(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
