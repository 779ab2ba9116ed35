/*
 * A recently used website entry that adds editStatus to WebsiteData's JSON form. parseFromJson
 * restores it through ItemEditStatus.fromString from the enum name that toJson writes.
 */
package talberex.allsocialmediaapps.bean

import org.json.JSONObject
import talberex.allsocialmediaapps.constant.ItemEditStatus
import talberex.allsocialmediaapps.db.bean.WebsiteData
import app.common.support.AppUtils

class RecentlyBean : WebsiteData() {
    companion object {
        private const val serialVersionUID: Long = -22248L
    }

    override fun copy(bean: WebsiteData?): RecentlyBean {
        if (null != bean) {
            super.copy(bean)
        }
        return this
    }

    override fun parseFromJson(json: JSONObject?): RecentlyBean {
        if (null != json) {
            try {
                super.parseFromJson(json)
                // If the mapping throws, the error is printed and the fields already filled by
                // super.parseFromJson stay in place.
                editStatus = ItemEditStatus.fromString(json.optString(AppUtils.decryptText("")))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return this
    }

    override fun toJson(): JSONObject {
        val json = super.toJson()
        try {
            // Written by enum name, so the parse side can read it back with fromString. On failure
            // the base JSON is returned without it.
            json.put(AppUtils.decryptText(""), editStatus.name)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return json
    }

    override fun toString(): String {
        return toJson().toString()
    }

}
