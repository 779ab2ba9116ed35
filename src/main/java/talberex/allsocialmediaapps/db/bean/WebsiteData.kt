package talberex.allsocialmediaapps.db.bean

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
    var typeTabOrHistory: WebType = WebType.TYPE_DEFAULT
    var firstVisitTime: Long = 0
    var recentlyVisitTime: Long = 0 //最近一次访问的时间
    var duration: Long = 0 //访问时长，默认为0
    var thisDuration: Long = 0 //当前的访问时长，默认为0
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


    fun addTimes() {
        times++
    }

    /**
     * 会修改当前实例对象，使用后应使用此对象获取最终所有的数据
     * 类型TAB与类型HISTORY合并为TYPE_BOTH，其它情况直接使用传入的类型
     */
    fun addTypeTabOrHistory(type: WebType) {
        when(type) {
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
        typeTabOrHistory = type
    }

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
        try {
            jsonObject?.let {
                //id 存在时才解析
                if (jsonObject.has(c.b_2.s(""))) id = jsonObject.optLong(c.b_2.s(""))
                name = jsonObject.optString(c.b_2.s(""))
                url = jsonObject.optString(c.b_2.s(""))
                icon = jsonObject.optString(c.b_2.s(""))
                category = jsonObject.optString(c.b_2.s(""))
                lang = jsonObject.optString(c.b_2.s(""))
                langDevice = jsonObject.optString(c.b_2.s(""))
                isCustom = jsonObject.optInt(c.b_2.s(""))
                screenShotTime = jsonObject.optLong(c.b_2.s(""))
                isInMyApp = jsonObject.optBoolean(c.b_2.s(""))
                editStatus = ItemEditStatus.fromName(jsonObject.optString(c.b_2.s("")))
                exeJson = jsonObject.optString(c.b_2.s(""), exeJson)
                exeStr0 = jsonObject.optString(c.b_2.s(""), exeStr0)
                exeStr1 = jsonObject.optString(c.b_2.s(""), exeStr1)
                exeStr2 = jsonObject.optString(c.b_2.s(""), exeStr2)
                exeStr3 = jsonObject.optString(c.b_2.s(""), exeStr3)
                exeInt0 = jsonObject.optInt(c.b_2.s(""), 0)
                exeInt1 = jsonObject.optInt(c.b_2.s(""), 0)
                exeInt2 = jsonObject.optInt(c.b_2.s(""), 0)
                exeLong = jsonObject.optLong(c.b_2.s(""), 0L)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return this
    }

    fun reWebType(type: WebType) {
        typeTabOrHistory = type
    }

    fun toHisString(): String {
        return c.b_2.s("") + id + c.b_2.s("") + firstVisitTime + c.b_2.s("") + recentlyVisitTime + c.b_2.s("") + duration + "]"
    }

    open fun toJson(): JSONObject {
        val json = JSONObject()
        try {
            json.put(c.b_2.s(""), id)
            json.put(c.b_2.s(""), name)
            json.put(c.b_2.s(""), url)
            json.put(c.b_2.s(""), icon)
            json.put(c.b_2.s(""), category)
            json.put(c.b_2.s(""), lang)
            json.put(c.b_2.s(""), langDevice)
            json.put(c.b_2.s(""), isCustom)
            json.put(c.b_2.s(""), screenShotTime)
            json.put(c.b_2.s(""), isInMyApp)
            json.put(c.b_2.s(""), editStatus.name)
            json.put(c.b_2.s(""), exeJson)
            json.put(c.b_2.s(""), exeStr0)
            json.put(c.b_2.s(""), exeStr1)
            json.put(c.b_2.s(""), exeStr2)
            json.put(c.b_2.s(""), exeStr3)
            json.put(c.b_2.s(""), exeInt0)
            json.put(c.b_2.s(""), exeInt1)
            json.put(c.b_2.s(""), exeInt2)
            json.put(c.b_2.s(""), exeLong)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return json
    }

    /**
     * 映射为字符串形式，即[toJson]的结果
     */
    override fun toString(): String {
        return toJson().toString()
    }

    companion object {
        private const val serialVersionUID: Long = -187668600304L
    }
}
