/*
 * Names a share channel as a string, with eleven shared constants and a case-insensitive lookup by
 * name. Unlike the invite and sign-up channels, it has no integer indexes, and an unrecognized
 * name yields a channel carrying that name rather than ETC.
 */
package app.event;

public final class ShareChannel {
    public static final ShareChannel Facebook = new ShareChannel("Facebook");
    public static final ShareChannel KakaoTalk = new ShareChannel("KakaoTalk");
    public static final ShareChannel KakaoStory = new ShareChannel("KakaoStory");
    public static final ShareChannel Line = new ShareChannel("Line");
    public static final ShareChannel whatsApp = new ShareChannel("whatsApp");
    public static final ShareChannel QQ = new ShareChannel("QQ");
    public static final ShareChannel WeChat = new ShareChannel("WeChat");
    public static final ShareChannel SMS = new ShareChannel("SMS");
    public static final ShareChannel Email = new ShareChannel("Email");
    public static final ShareChannel copyUrl = new ShareChannel("copyUrl");
    public static final ShareChannel ETC = new ShareChannel("ETC");

    public final String name;

    /**
     * fromName uses this public constructor for unknown names, so a returned channel may not be
     * one of the constants; compare names, not references.
     */
    public ShareChannel(String name) {
        this.name = name;
    }

    /**
     * Matching ignores case, so whatsapp returns the whatsApp constant and COPYURL returns
     * copyUrl; a null name throws on the first equalsIgnoreCase call.
     */
    public static ShareChannel fromName(String name) {
        if (name.equalsIgnoreCase(Facebook.name)) {
            return Facebook;
        } else if (name.equalsIgnoreCase(KakaoTalk.name)) {
            return KakaoTalk;
        } else if (name.equalsIgnoreCase(KakaoStory.name)) {
            return KakaoStory;
        } else if (name.equalsIgnoreCase(Line.name)) {
            return Line;
        } else if (name.equalsIgnoreCase(whatsApp.name)) {
            return whatsApp;
        } else if (name.equalsIgnoreCase(QQ.name)) {
            return QQ;
        } else if (name.equalsIgnoreCase(WeChat.name)) {
            return WeChat;
        } else if (name.equalsIgnoreCase(SMS.name)) {
            return SMS;
        } else if (name.equalsIgnoreCase(Email.name)) {
            return Email;
        } else if (name.equalsIgnoreCase(copyUrl.name)) {
            return copyUrl;
        } else if (name.equalsIgnoreCase(ETC.name)) {
            return ETC;
        } else{
            // unknown names become a custom channel
            return new ShareChannel(name);
        }
    }

    /**
     * Returns the stored name unchanged, so a channel made from an unknown name prints exactly as
     * the caller spelled it.
     */
    @Override
    public String toString() {
        return this.name;
    }
}
