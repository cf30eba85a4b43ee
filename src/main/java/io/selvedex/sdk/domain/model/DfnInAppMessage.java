/*
 * An immutable in-app campaign record. The constructor stores twelve values exactly as given, and
 * each getter returns its stored value unchanged. InAppMessageManager uses it to find a campaign
 * by id, to render its html and to count each showing against the campaign's caps.
 */
package io.selvedex.sdk.domain.model;

import java.util.List;

/** One in-app campaign as the repository reads it: its content, look, dates and triggers. */
public class DfnInAppMessage {
    /**
     * findMessage compares this id against the requested id with equals, so a pending message must
     * have a non-null campaignId.
     */
    private final String campaignId;
    private final String type;
    private final String position;
    private final String identifierType;
    /**
     * When the message is shown, this is loaded as text/html in utf-8 into a WebView with no base
     * URL.
     */
    private final String html;
    private final String bgColor;
    private final String overlayColor;
    private final long startDateTime;
    private final long endDateTime;
    private final String externalAttr;
    private final String extConfig;
    /**
     * The element type is not fixed here. The list is kept as passed, not copied, so any later
     * change the caller makes shows through getTriggers.
     */
    private final List<?> triggers;

    /**
     * Nine of the parameters are Strings, so swapping two of them still compiles but silently
     * mixes up the fields. No argument is checked for null.
     */
    public DfnInAppMessage(String campaignId, String type, String position, String identifierType, String html,
                           String bgColor, String overlayColor, long startDateTime, long endDateTime,
                           String externalAttr, String extConfig, List<?> triggers) {
        this.campaignId = campaignId;
        this.type = type;
        this.position = position;
        this.identifierType = identifierType;
        this.html = html;
        this.bgColor = bgColor;
        this.overlayColor = overlayColor;
        this.startDateTime = startDateTime;
        this.endDateTime = endDateTime;
        this.externalAttr = externalAttr;
        this.extConfig = extConfig;
        this.triggers = triggers;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public String getType() {
        return type;
    }

    public String getPosition() {
        return position;
    }

    public String getIdentifierType() {
        return identifierType;
    }

    public String getHtml() {
        return html;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getOverlayColor() {
        return overlayColor;
    }

    public long getStartDateTime() {
        return startDateTime;
    }

    public long getEndDateTime() {
        return endDateTime;
    }

    public String getExternalAttr() {
        return externalAttr;
    }

    public String getExtConfig() {
        return extConfig;
    }

    public List<?> getTriggers() {
        return triggers;
    }
}
