// Stand-in for a media player's codec description: the platform codec's name.
package mediacodec;

public class CodecInfo {
    public final String name;

    public CodecInfo(String name) {
        this.name = name;
    }
}
