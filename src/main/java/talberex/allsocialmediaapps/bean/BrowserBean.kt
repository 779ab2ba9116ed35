/*
 * Extends WebsiteData with JSON round-tripping of the screenshot time and the isInMyApp flag.
 * parseFromJson reads the same decryptText keys that toJson writes.
 */
package talberex.allsocialmediaapps.bean

import org.json.JSONObject
import talberex.allsocialmediaapps.db.bean.WebsiteData
import app.common.support.AppUtils

open class BrowserBean : WebsiteData() {
    companion object {
        private const val serialVersionUID: Long = -14242L
    }

    override fun copy(bean: WebsiteData?): BrowserBean {
        if (null != bean) {
            super.copy(bean)
        }
        return this
    }

    override fun parseFromJson(json: JSONObject?): BrowserBean {
        if (null != json) {
            try {
                super.parseFromJson(json)
                // optLong and optBoolean fall back to 0 and false when a key is missing or cannot
                // be read. An absent field therefore resets the value rather than keeping the old
                // one.
                screenShotTime = json.optLong(AppUtils.decryptText(""))
                isInMyApp = json.optBoolean(AppUtils.decryptText(""))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return this
    }

    override fun toJson(): JSONObject {
        // If adding the extra fields fails, the error is printed and the base JSON is still
        // returned.
        val json = super.toJson()
        try {
            json.put(AppUtils.decryptText(""), screenShotTime)
            json.put(AppUtils.decryptText(""), isInMyApp)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return json
    }

    override fun toString(): String {
        return toJson().toString()
    }

}
