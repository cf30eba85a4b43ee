// Stand-in for Flutter's FlutterJNI (not served): the engine's native font manager is loaded once on request.
package io.flutter.embedding.engine;

import android.graphics.Typeface;

public class FlutterJNI {
    public volatile Typeface defaultFont;

    public void prefetchDefaultFontManager() {
        if (defaultFont == null) defaultFont = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
    }
}
