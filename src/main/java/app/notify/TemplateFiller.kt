/*
 * Fills #{key} placeholders in a template string with map values. fillTemplate adds defaults for
 * 이름 and 걸음수 to the caller's map, changing that map in place. fillTemplateHtml calls it with an
 * empty map and with name escaping turned on.
 */
package app.notify

import android.content.Context
import com.jasonmg.market09.FcmService

object TemplateFiller {
  fun fillTemplateHtml(
    filler: TemplateFiller,
    fcmService: FcmService,
    template: String
  ): String {
    return filler.fillTemplate(
      fcmService,
      template,
      LinkedHashMap<String, String>(),
      true
    )
  }

  fun fillTemplate(
    context: Context,
    template: String?,
    values: MutableMap<String, String>,
    escapeName: Boolean
  ): String {
    var result = template ?: ""
    if (result.isEmpty()) {
      return ""
    }

    val prefs = context.getSharedPreferences("native", Context.MODE_PRIVATE)
    if (values["이름"].isNullOrEmpty() == true) {
      val mmbrNm = prefs.getString("mmbrNm", "")
      values["이름"] = if (!mmbrNm.isNullOrEmpty()) mmbrNm else "고객"
    }

    if (values["걸음수"].isNullOrEmpty() == true) {
      values["걸음수"] = "걸음수"
    }


    if (escapeName) {
      values["이름"] = values["이름"].toString().replace("<", "&lt;").replace(">", "&gt;")
    }

    // Replacement is literal for each key, so {걸음수: 5000} turns "#{걸음수} steps" into "5000 steps",
    // and placeholders with no key remain as written.
    for (key in values.keys) {
      result = result.replace("#{$key}", values[key].toString())
    }

    return result
  }
}
