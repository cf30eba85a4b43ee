// Stand-in for a media player's Format: only its DRM init data (null when the content is clear).
package media;

public class MediaFormatInfo {
    public final Object drmInitData;

    public MediaFormatInfo(Object drmInitData) {
        this.drmInitData = drmInitData;
    }
}
