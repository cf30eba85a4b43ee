/*
 * Names a sign-up channel as a string, with thirteen shared constants and an integer index for
 * each. AppEvents.trackSignUp writes the name under abx:sign_channel, and builds a channel with a
 * null name when none is given.
 */
package app.event;

public final class SignUpChannel {
    public static final int KakaoIdx = 1;
    public static final int NaverIdx = 2;
    public static final int LineIdx = 3;
    public static final int GoogleIdx = 4;
    public static final int FacebookIdx = 5;
    public static final int TwitterIdx = 6;
    public static final int whatsAppIdx = 7;
    public static final int QQIdx = 8;
    public static final int WeChatIdx = 9;
    public static final int UserIdIdx = 10;

    /**
     * ETC takes index 11, between UserId at 10 and SkTid at 12, so it is not the last index.
     */
    public static final int ETCIdx = 11;
    public static final int SkTidIdx = 12;
    public static final int AppleIdIdx = 13;

    public static final SignUpChannel Kakao = new SignUpChannel("Kakao");
    public static final SignUpChannel Naver = new SignUpChannel("Naver");
    public static final SignUpChannel Line = new SignUpChannel("Line");
    public static final SignUpChannel Google = new SignUpChannel("Google");
    public static final SignUpChannel Facebook = new SignUpChannel("Facebook");
    public static final SignUpChannel Twitter = new SignUpChannel("Twitter");
    public static final SignUpChannel whatsApp = new SignUpChannel("whatsApp");
    public static final SignUpChannel QQ = new SignUpChannel("QQ");
    public static final SignUpChannel WeChat = new SignUpChannel("WeChat");
    public static final SignUpChannel UserId = new SignUpChannel("UserId");

    public static final SignUpChannel ETC = new SignUpChannel("ETC");
    public static final SignUpChannel SkTid = new SignUpChannel("SkTid");
    public static final SignUpChannel AppleId = new SignUpChannel("AppleId");

    public final String name;

    /**
     * The public constructor allows any name, including null; two channels with equal names are
     * still distinct objects, because equals is not overridden.
     */
    public SignUpChannel(String name) {
        this.name = name;
    }

    /**
     * Indexes 1 to 10, 12 and 13 map to their own constants; 11 and any unmatched value, such as 0
     * or 14, fall to the final branch and return ETC.
     */
    public static SignUpChannel fromIndex(int num) {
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
        } else if (num == UserIdIdx) {
            return UserId;
        }else if (num == SkTidIdx) {
            return SkTid;
        }else if (num == AppleIdIdx) {
            return AppleId;
        }else {
            return ETC;
        }
    }

    /**
     * Returns the name, which is null for the channel AppEvents builds when the caller passes
     * none.
     */
    @Override
    public String toString() {
        return this.name;
    }
}
