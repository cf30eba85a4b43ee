// Stand-in for androidx.emoji2's MetadataListReader (emoji2 not on the class path; obfuscated): finds the emoji
// metadata ("Emji" in the font's OpenType 'meta' table) in a font buffer.
package x4;

import java.io.IOException;
import java.nio.ByteBuffer;

public final class MetadataReader {
    private static final int META = 0x6D657461; // 'meta'
    private static final int EMJI = 0x456D6A69; // 'Emji'

    public static ByteBuffer read(ByteBuffer font) throws IOException {
        ByteBuffer buffer = font.duplicate();
        try {
            int tables = buffer.getShort(4) & 0xFFFF;
            for (int i = 0; i < tables; i++) {
                int record = 12 + 16 * i;
                if (buffer.getInt(record) != META) continue;
                int meta = buffer.getInt(record + 8);
                int maps = buffer.getInt(meta + 12);
                for (int j = 0; j < maps; j++) {
                    int map = meta + 16 + 12 * j;
                    if (buffer.getInt(map) == EMJI) {
                        buffer.position(meta + buffer.getInt(map + 4));
                        buffer.limit(buffer.position() + buffer.getInt(map + 8));
                        return buffer.slice();
                    }
                }
            }
        } catch (RuntimeException e) {
            throw new IOException("Cannot read metadata.", e);
        }
        throw new IOException("Cannot read metadata.");
    }
}
