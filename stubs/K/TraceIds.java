// Stand-in for a merged library's trace id holder (obfuscated): the id read around trace sections.
package K;

public final class TraceIds {
    public static final Object id = "EmojiCompat";
}
