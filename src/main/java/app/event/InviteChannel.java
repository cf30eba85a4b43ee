/*
 * Names an invite channel as a string, with shared constants for nine named services plus ETC, and
 * maps the integer indexes 1 to 10 onto those constants. AppEvents.trackInvite writes the name
 * under abx:invite_channel.
 */
package app.event;

public final class InviteChannel {
    public static final int KakaoIdx = 1;
    public static final int NaverIdx = 2;
    public static final int LineIdx = 3;
    public static final int GoogleIdx = 4;
    public static final int FacebookIdx = 5;
    public static final int TwitterIdx = 6;
    public static final int whatsAppIdx = 7;
    public static final int QQIdx = 8;
    public static final int WeChatIdx = 9;

    public static final int ETCIdx = 10;

    public static final InviteChannel Kakao = new InviteChannel("Kakao");
    public static final InviteChannel Naver = new InviteChannel("Naver");
    public static final InviteChannel Line = new InviteChannel("Line");
    public static final InviteChannel Google = new InviteChannel("Google");
    public static final InviteChannel Facebook = new InviteChannel("Facebook");
    public static final InviteChannel Twitter = new InviteChannel("Twitter");
    public static final InviteChannel whatsApp = new InviteChannel("whatsApp");
    public static final InviteChannel QQ = new InviteChannel("QQ");
    public static final InviteChannel WeChat = new InviteChannel("WeChat");
    public static final InviteChannel ETC = new InviteChannel("ETC");

    public final String name;

    /**
     * The public constructor allows any name, including null; two channels with equal names are
     * still distinct objects, because equals is not overridden, so compare by name rather than by
     * reference.
     */
    public InviteChannel(String name) {
        this.name = name;
    }

    /**
     * Any index without a match, such as 0, 11 or a negative number, returns ETC, the same as
     * index 10.
     */
    public static InviteChannel fromIndex(int num) {
        if (num == KakaoIdx) {
            return Kakao;
        } else if (num == NaverIdx) {
            return Naver;
        } else if (num == LineIdx) {
            return Line;
        } else if (num == GoogleIdx) {
            return Google;
        } else if (num == FacebookIdx) {
            return Facebook;
        } else if (num == TwitterIdx) {
            return Twitter;
        } else if (num == whatsAppIdx) {
            return whatsApp;
        } else if (num ==  QQIdx) {
            return QQ;
        } else if (num == WeChatIdx) {
            return WeChat;
        } else{
            return ETC;
        }
    }

    /**
     * Returns the name, which is null for a channel built with no name.
     */
    @Override
    public String toString() {
        return this.name;
    }
}
