/*
 * Holds one website entry: its visit times, its tab/history type and spare extension fields, and
 * moves that state between instances, JSON and text. copy, parseFromJson and addTypeTabOrHistory
 * all change the receiver itself, so callers keep using the same object afterwards. toJson and
 * parseFromJson use the same set of keys, each produced by AppUtils.decryptText. The visit times,
 * duration, thisDuration, typeTabOrHistory and times are not part of that JSON form. The class is
 * open and Serializable, and subclasses can override copy, parseFromJson and toJson.
 */
package talberex.allsocialmediaapps.db.bean

import app.common.support.AppUtils
import java.io.Serializable
import org.json.JSONObject
import talberex.allsocialmediaapps.constant.ItemEditStatus

open class WebsiteData : Serializable {
    // 基础字段
    var id: Long = 0
    var name: String? = null
    var url: String? = null
    var icon: String? = null
    var category: String? = null
    var lang: String? = null
    var langDevice: String? = null
    /**
     * Changed only through addTypeTabOrHistory, reWebType or copy, because the JSON methods
     * neither write nor read it.
     */
    var typeTabOrHistory: WebType = WebType.TYPE_DEFAULT
    var firstVisitTime: Long = 0
    var recentlyVisitTime: Long = 0 //最近一次访问的时间
    var duration: Long = 0 //访问时长，默认为0
    var thisDuration: Long = 0 //当前的访问时长，默认为0
    /**
     * When this is null, toJson drops the key, and parseFromJson later reads it back as 0.
     */
    var isCustom: Int? = 0
    var screenShotTime: Long = 0
    var isInMyApp: Boolean = false
    var editStatus: ItemEditStatus = ItemEditStatus.DEFAULT
    // 拓展字段
    var exeJson: String = ""
    var exeStr0: String = ""
    var exeStr1: String = ""
    var exeStr2: String = ""
    var exeStr3: String = ""
    var exeInt0: Int = 0
    var exeInt1: Int = 0
    var exeInt2: Int = 0
    var exeLong: Long = 0


    // 不参与JSON转换
    var times: Int = 0 // 使用次数


    /**
     * Only copy carries this count to another instance; the JSON form does not hold it.
     */
    fun addTimes() {
        times++
    }

    /**
     * 会修改当前实例对象，使用后应使用此对象获取最终所有的数据
     * 类型TAB与类型HISTORY合并为TYPE_BOTH，其它情况直接使用传入的类型
     */
    fun addTypeTabOrHistory(type: WebType) {
        // Merges the new type with the current one. If the current type is TAB and HISTORY is
        // added, the result is BOTH. If the current type is BOTH and TAB is added, it stays BOTH.
        // If the current type is DEFAULT and TAB is added, the code falls through and the type
        // becomes TAB.
        when(type) {
            // These cases go straight to the final assignment, so passing DEFAULT replaces even an
            // existing BOTH.
            WebType.TYPE_DEFAULT, WebType.TYPE_BOTH -> { //直接覆盖为传入的类型
            }
            WebType.TYPE_TAB -> { //要添加标签页类型
                when(typeTabOrHistory) {
                    WebType.TYPE_HISTORY -> {
                        typeTabOrHistory = WebType.TYPE_BOTH
                        return
                    }
                    WebType.TYPE_BOTH -> {
                        typeTabOrHistory = WebType.TYPE_BOTH
                        return
                    }
                    else -> {}
                }
            }
            WebType.TYPE_HISTORY -> { //要添加浏览记录类型
                when(typeTabOrHistory) {
                    WebType.TYPE_TAB -> {
                        typeTabOrHistory = WebType.TYPE_BOTH
                        return
                    }
                    WebType.TYPE_BOTH -> {
                        typeTabOrHistory = WebType.TYPE_BOTH
                        return
                    }
                    else -> {}
                }
            }
            else -> return
        }
        // Reached when the input is DEFAULT or BOTH, or when no merge applies. For example,
        // HISTORY added to HISTORY stays HISTORY.
        typeTabOrHistory = type
    }

    /**
     * Copies every field, times included, into this instance and returns it. A null argument
     * leaves the instance unchanged.
     */
    open fun copy(data: WebsiteData?): WebsiteData {
        data?.let {
            id = data.id
            name = data.name
            url = data.url
            icon = data.icon
            category = data.category
            lang = data.lang
            langDevice = data.langDevice
            typeTabOrHistory = data.typeTabOrHistory
            firstVisitTime = data.firstVisitTime
            recentlyVisitTime = data.recentlyVisitTime
            duration = data.duration
            thisDuration = data.thisDuration
            isCustom = data.isCustom
            screenShotTime = data.screenShotTime
            isInMyApp = data.isInMyApp
            editStatus = data.editStatus
            times = data.times
            exeJson = data.exeJson
            exeStr0 = data.exeStr0
            exeStr1 = data.exeStr1
            exeStr2 = data.exeStr2
            exeStr3 = data.exeStr3
            exeInt0 = data.exeInt0
            exeInt1 = data.exeInt1
            exeInt2 = data.exeInt2
            exeLong = data.exeLong
        }
        return this
    }

    /**
     * 与[toJson]对称使用
     */
    open fun parseFromJson(jsonObject: JSONObject?): WebsiteData {
        // Keys missing from the JSON behave in different ways. id is read only when its key is
        // present. The nullable strings become empty. isCustom, screenShotTime and isInMyApp
        // become 0 or false. The extension strings keep their current values.
        try {
            jsonObject?.let {
                //id 存在时才解析
                if (jsonObject.has(AppUtils.decryptText(""))) id = jsonObject.optLong(AppUtils.decryptText(""))
                // optString returns an empty string for a missing key. A name that was null when
                // written is therefore read back as an empty string, not null.
                name = jsonObject.optString(AppUtils.decryptText(""))
                url = jsonObject.optString(AppUtils.decryptText(""))
                icon = jsonObject.optString(AppUtils.decryptText(""))
                category = jsonObject.optString(AppUtils.decryptText(""))
                lang = jsonObject.optString(AppUtils.decryptText(""))
                langDevice = jsonObject.optString(AppUtils.decryptText(""))
                isCustom = jsonObject.optInt(AppUtils.decryptText(""))
                screenShotTime = jsonObject.optLong(AppUtils.decryptText(""))
                isInMyApp = jsonObject.optBoolean(AppUtils.decryptText(""))
                editStatus = ItemEditStatus.fromName(jsonObject.optString(AppUtils.decryptText("")))
                // The current value is passed as the fallback, so a missing key leaves this field
                // as it was.
                exeJson = jsonObject.optString(AppUtils.decryptText(""), exeJson)
                exeStr0 = jsonObject.optString(AppUtils.decryptText(""), exeStr0)
                exeStr1 = jsonObject.optString(AppUtils.decryptText(""), exeStr1)
                exeStr2 = jsonObject.optString(AppUtils.decryptText(""), exeStr2)
                exeStr3 = jsonObject.optString(AppUtils.decryptText(""), exeStr3)
                // The extension ints and exeLong fall back to 0, not to their current values.
                exeInt0 = jsonObject.optInt(AppUtils.decryptText(""), 0)
                exeInt1 = jsonObject.optInt(AppUtils.decryptText(""), 0)
                exeInt2 = jsonObject.optInt(AppUtils.decryptText(""), 0)
                exeLong = jsonObject.optLong(AppUtils.decryptText(""), 0L)
            }
        } catch (e: Exception) {
            // If an exception occurs partway through, the fields assigned before it stay updated,
            // and the instance is still returned.
            e.printStackTrace()
        }
        return this
    }

    /**
     * Overwrites the type directly, without the TAB/HISTORY merging that addTypeTabOrHistory does.
     */
    fun reWebType(type: WebType) {
        typeTabOrHistory = type
    }

    fun toHisString(): String {
        // Joins id, firstVisitTime, recentlyVisitTime and duration, each after a label from
        // AppUtils.decryptText, and closes the text with "]".
        return AppUtils.decryptText("") + id + AppUtils.decryptText("") + firstVisitTime + AppUtils.decryptText("") + recentlyVisitTime + AppUtils.decryptText("") + duration + "]"
    }

    open fun toJson(): JSONObject {
        val json = JSONObject()
        try {
            json.put(AppUtils.decryptText(""), id)
            // With org.json, putting a null value removes the key. A null name, url, icon,
            // category, lang, langDevice or isCustom is therefore left out of the object.
            json.put(AppUtils.decryptText(""), name)
            json.put(AppUtils.decryptText(""), url)
            json.put(AppUtils.decryptText(""), icon)
            json.put(AppUtils.decryptText(""), category)
            json.put(AppUtils.decryptText(""), lang)
            json.put(AppUtils.decryptText(""), langDevice)
            json.put(AppUtils.decryptText(""), isCustom)
            json.put(AppUtils.decryptText(""), screenShotTime)
            json.put(AppUtils.decryptText(""), isInMyApp)
            // Stored by enum name; parseFromJson turns it back through ItemEditStatus.fromName.
            json.put(AppUtils.decryptText(""), editStatus.name)
            json.put(AppUtils.decryptText(""), exeJson)
            json.put(AppUtils.decryptText(""), exeStr0)
            json.put(AppUtils.decryptText(""), exeStr1)
            json.put(AppUtils.decryptText(""), exeStr2)
            json.put(AppUtils.decryptText(""), exeStr3)
            json.put(AppUtils.decryptText(""), exeInt0)
            json.put(AppUtils.decryptText(""), exeInt1)
            json.put(AppUtils.decryptText(""), exeInt2)
            json.put(AppUtils.decryptText(""), exeLong)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // If a put throws, the object holds only the keys written before that point.
        return json
    }

    /**
     * 映射为字符串形式，即[toJson]的结果
     */
    override fun toString(): String {
        // Because the text form comes from toJson, it leaves out the same fields that toJson
        // leaves out.
        return toJson().toString()
    }

    companion object {
        /**
         * Fixed so that Java serialization still matches serialized instances of this class;
         * changing it makes those instances fail to deserialize.
         */
        private const val serialVersionUID: Long = -187668600304L
    }
}
