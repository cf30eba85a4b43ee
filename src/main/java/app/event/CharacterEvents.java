package app.event;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.utils.CommonUtils;
import io.selvedex.sdk.utils.a_2;

import org.json.JSONObject;

/**
 * Character events differ from AppEvents: attributes pass through only one a_2 step, with no event
 * name.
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
            extraAttr = a_2.a(extraAttr);
        } catch (Exception e) {
            AbxLog.e(e, false);
        }

        // extraAttr goes to logEvent directly, even after a caught failure above.
        MainActivityCompanion.logEvent("character_created", CommonUtils.parseValueWithDataType(extraAttr, CommonUtils.FixType.PREFIX));
    }
}
