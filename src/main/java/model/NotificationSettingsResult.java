package model;

/** The subscription answer: ResultResponse plus the user's consent flags (null when not given). */
public class NotificationSettingsResult extends ResultResponse {
    public Boolean infoFlag;
    public Boolean marketingFlag;
    public Boolean marketingPushFlag;
    public Boolean marketingSmsFlag;
    public Boolean marketingKakaoFlag;
    public Boolean nightFlag;
    public Boolean nightPushFlag;
    public Boolean nightSmsFlag;
    public Boolean nightKakaoFlag;

    public NotificationSettingsResult() {
    }

    public NotificationSettingsResult(int status, int resultCode) {
        super(status, resultCode);
    }
}
