/*
 * Serializable record of a single app or a collection, with spare string, int and long fields,
 * turned to and from JSONObject. parseFromJson fills the object it is called on and returns it,
 * and toString prints the toJson output.
 */
package talberex.allsocialmediaapps.db.bean

import app.common.support.AppUtils.Companion.decryptText
import org.json.JSONObject
import java.io.Serializable

/**
 * 集合或者单个app
 */
open class MyAppData() : Serializable {

    companion object {
        private const val serialVersionUID = -4188670L

        /**
         * Values of type; a missing type key in parseFromJson yields 0, the single-app value.
         */
        const val TYPE_APP_SINGLE = 0
        const val TYPE_APP_COLLECTION = 1
    }

    var id: Long? = null
    var type: Int? = null
    var collectionName: String? = null
    var websiteIds: String? = null

    /**
     * Spare fields; the strings start empty and the numbers start at 0.
     */
    var exeJson = ""
    var exeStr0 = ""
    var exeStr1 = ""
    var exeStr2 = ""
    var exeStr3 = ""

    var exeInt0 = 0

    var exeInt1 = 0

    var exeInt2 = 0

    var exeLong = 0L

    open fun parseFromJson(json: JSONObject?): MyAppData {
        if (json != null) {
            try {
                // id is only overwritten when its key exists, so a missing key keeps the current
                // id instead of setting it to 0.
                if (json.has(decryptText(""))) {
                    id = json.optLong(decryptText(""))
                }
                type = json.optInt(decryptText(""))
                collectionName = json.optString(decryptText(""))
                websiteIds = json.optString(decryptText(""))

                // Missing string keys fall back to the current value, while missing int and long
                // keys below reset the field to 0.
                exeJson = json.optString(decryptText(""), exeJson)

                exeStr0 = json.optString(decryptText(""), exeStr0)
                exeStr1 = json.optString(decryptText(""), exeStr1)
                exeStr2 = json.optString(decryptText(""), exeStr2)
                exeStr3 = json.optString(decryptText(""), exeStr3)

                exeInt0 = json.optInt(decryptText(""), 0)
                exeInt1 = json.optInt(decryptText(""), 0)
                exeInt2 = json.optInt(decryptText(""), 0)

                exeLong = json.optLong(decryptText(""), 0L)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return this
    }

    open fun toJson(): JSONObject {
        val json = JSONObject()
        try {
            // A null id, type, collectionName or websiteIds leaves that key out, since
            // JSONObject.put with a null value removes the mapping.
            json.put(decryptText(""), id)
            json.put(decryptText(""), type)
            json.put(decryptText(""), collectionName)
            json.put(decryptText(""), websiteIds)

            json.put(decryptText(""), exeJson)
            json.put(decryptText(""), exeStr0)
            json.put(decryptText(""), exeStr1)
            json.put(decryptText(""), exeStr2)
            json.put(decryptText(""), exeStr3)

            json.put(decryptText(""), exeInt0)
            json.put(decryptText(""), exeInt1)
            json.put(decryptText(""), exeInt2)
            json.put(decryptText(""), exeLong)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return json
    }

    override fun toString(): String {
        return toJson().toString()
    }
}
