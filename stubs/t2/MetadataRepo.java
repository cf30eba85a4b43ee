// Stand-in for androidx.emoji2's MetadataRepo (emoji2 not on the class path; obfuscated): the emoji typeface and its metadata.
package t2;

import android.graphics.Typeface;
import java.nio.ByteBuffer;

public final class MetadataRepo {
    public final Typeface typeface;
    public final ByteBuffer metadata;

    public MetadataRepo(Typeface typeface, ByteBuffer metadata) {
        this.typeface = typeface;
        this.metadata = metadata;
    }
}
