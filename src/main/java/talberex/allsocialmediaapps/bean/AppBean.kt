/*
 * Wraps a stored MyAppData entry with a display status and the website data it points to: one
 * WebsiteData for type 0, or a name-sorted list for type 1 (a folder). parseFromMyAppData copies
 * the stored fields and looks up each id from websiteIds in a list the caller supplies. It also
 * deletes stored records whose ids match nothing in that list. parseFromJson and toJson add status
 * and singleWebsite to the base class's JSON, using keys from AppUtils.decryptText.
 */
package talberex.allsocialmediaapps.bean

import android.content.Context
import android.text.TextUtils
import app.db.WebsiteDataInitializer
import org.json.JSONObject
import talberex.allsocialmediaapps.MsgApplication
import talberex.allsocialmediaapps.constant.AppAdapterItemStatus
import talberex.allsocialmediaapps.db.bean.MyAppData
import talberex.allsocialmediaapps.db.bean.WebsiteData
import app.common.support.AppUtils

class AppBean @JvmOverloads constructor(
    var status: AppAdapterItemStatus = AppAdapterItemStatus.DEFAULT
) : MyAppData() {
    companion object {
        private const val serialVersionUID: Long = -57L
    }

    var singleWebsite: WebsiteData? = null
    var collectionWebsite: MutableList<WebsiteData>? = null
    /**
     * Orders by name with compareValues, so a null name, or a null item, sorts before any non-null
     * name.
     */
    class WebsiteNameComparator : Comparator<WebsiteData> {
        override fun compare(o1: WebsiteData?, o2: WebsiteData?): Int {
            val n1 = o1?.name
            val n2 = o2?.name
            return compareValues(n1, n2)
        }
    }

    /**
     * Returns the first entry whose id matches. When a non-empty list has no match, the website
     * record with that id is deleted from the website source as a side effect. A null or empty
     * list returns null without deleting anything.
     */
    private fun findDataById(id: Long, websiteDataList: List<WebsiteData>?): WebsiteData? {
        if (websiteDataList.isNullOrEmpty()) {
            return null
        }
        val items = ArrayList<WebsiteData>()
        websiteDataList.forEach {
            if (it.id == id) {
                items.add(it)
            }
        }
        if (items.isNotEmpty()) {
            return items[0]
        }
        WebsiteDataInitializer.getWebsiteSource()?.deleteById(MsgApplication.instance, id)
        return null
    }

    /**
     * Copies only the four MyAppData fields into this instance and returns this, so status and the
     * website fields keep their current values.
     */
    private fun copy(bean: MyAppData?): AppBean {
        if (null != bean) {
            super.id = bean.id
            super.type = bean.type
            super.collectionName = bean.collectionName
            super.websiteIds = bean.websiteIds
        }
        return this
    }

    /**
     * singleWebsite becomes a new WebsiteData filled by its copy. The collection becomes a new
     * list that holds the same element objects, so changes to an element are shared with the
     * source bean.
     */
    fun copy(bean: AppBean?): AppBean {
        if (null != bean) {
            super.id = bean.id
            super.type = bean.type
            super.collectionName = bean.collectionName
            super.websiteIds = bean.websiteIds
            status = bean.status
            singleWebsite = WebsiteData().copy(bean.singleWebsite)
            if (null != bean.collectionWebsite) { // copy列表内部子元素
                collectionWebsite = ArrayList()
                bean.collectionWebsite!!.forEach {
                    collectionWebsite?.add(it)
                }
            }
        }
        return this
    }

    /**
     * Any exception from the base parse or from reading status is printed and swallowed. Fields
     * set before the failure stay set.
     */
    override fun parseFromJson(json: JSONObject?): AppBean {
        if (null != json) {
            try {
                super.parseFromJson(json)
                status = AppAdapterItemStatus.fromString(json.optString(AppUtils.decryptText("")))
                // singleWebsite is replaced only when the key holds a JSON object; otherwise its
                // current value stays.
                if (json.has(AppUtils.decryptText("")) && json.opt(AppUtils.decryptText("")) is JSONObject) {
                    val tmp = json.optJSONObject(AppUtils.decryptText(""))
                    singleWebsite = WebsiteData().parseFromJson(tmp)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return this
    }

    fun parseFromMyAppData(
        context: Context,
        bean: MyAppData?,
        websiteDataSources: List<WebsiteData>
    ): AppBean {
        if (null != bean) {
            // tmpBean is this, because copy returns the receiver, so the assignments below change
            // this bean.
            val tmpBean = this.copy(bean)
            when (bean.type) {
                0 -> { // 单个主图标
                    if (!TextUtils.isEmpty(bean.websiteIds)) {
                        // A websiteIds string that is not a number makes toLong throw out of this
                        // method, since this branch has no try.
                        var findData = bean.websiteIds?.let { findDataById(it.toLong(), websiteDataSources) }
                        if (null != findData) {
                            tmpBean.singleWebsite = findData
                            return this
                        }
                    }
                    // 原始数据源没有
                    WebsiteDataInitializer.getMyAppDataSource()?.deleteApp(tmpBean.id)
                }
                1 -> { // 文件夹
                    // Each piece of the split is parsed as an id. Example: for three ids where the
                    // second matches nothing, the result is a two-item list, and the second id is
                    // deleted from the stored folder.
                    val websiteIds = bean.websiteIds?.split(AppUtils.decryptText(""))
                    if (null != websiteIds && websiteIds.isNotEmpty()) { // bean行：websiteId组
                        val websiteDatas = ArrayList<WebsiteData>() // 只要websiteDataSources原始集合中存在的才添加进来
                        websiteIds.forEach { subId ->
                            try {
                                var findData = findDataById(subId.toLong(), websiteDataSources)
                                if (null != findData) {
                                    websiteDatas.add(findData)
                                } else {
                                    // Removes the unmatched id from the stored app data. The
                                    // surrounding try keeps one bad id, such as one that fails
                                    // toLong, from stopping the rest.
                                    WebsiteDataInitializer.getMyAppDataSource()?.deleteWebsite(null, subId.toLong())
                                }
                            } catch (e: Exception) {
                                // 其中有1个有问题，不能影响其他的
                            }
                        }
                        if (websiteDatas.size > 1) { // 网站重排列
                            websiteDatas.sortWith(WebsiteNameComparator())
                        }
                        // Assigned even when no ids match, so a folder can end with an empty list.
                        // For any other type value, nothing happens beyond the copy.
                        tmpBean.collectionWebsite = websiteDatas
                    }
                }
            }
        }
        return this
    }

    override fun toJson(): JSONObject {
        val json = super.toJson()
        try {
            // status is stored by enum name, which AppAdapterItemStatus.fromString reads back in
            // parseFromJson. A null singleWebsite adds no key, because JSONObject.put with a null
            // value removes the mapping.
            json.put(AppUtils.decryptText(""), status.name)
            json.put(AppUtils.decryptText(""), singleWebsite?.toJson())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return json
    }

    override fun toString(): String {
        return toJson().toString()
    }

}
