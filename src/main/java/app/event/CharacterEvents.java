package app.event;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.utils.CommonUtils;
import io.selvedex.sdk.utils.EventAttributes;

import org.json.JSONObject;

/**
 * Character events differ from AppEvents: attributes pass only through EventAttributes.copy, with no
 * event name.
 */
public abstract class CharacterEvents {
    /**
     * Character Created
     * Refers to creation of a user's Character.
     * @param params (Optional)
     */
    public static void trackCharacterCreated(CharacterCreatedParams params) {
        if (MainActivityCompanion.isEventBlocked()) return;

        if (params == null) {
            AbxLog.i("characterCreated: characterCreated parameter is null >> Auto change null to empty CharacterCreated", true);
            params = new CharacterCreatedParams();
        }

        JSONObject extraAttr = new JSONObject();
        try {
            if (params != null && params.extraAttr != null) {
                extraAttr = params.extraAttr;
            }
            extraAttr = EventAttributes.copy(extraAttr);
        } catch (Exception e) {
            AbxLog.e(e, false);
        }

        // extraAttr goes to logEvent directly, even after a caught failure above.
        MainActivityCompanion.logEvent("character_created", CommonUtils.parseValueWithDataType(extraAttr, CommonUtils.FixType.PREFIX));
    }
}
