/*
 * Adds an AppFolderItemStatus to WebsiteData for folder items. Both copy overloads fill this
 * instance and return it.
 */
package talberex.allsocialmediaapps.bean

import talberex.allsocialmediaapps.constant.AppFolderItemStatus
import talberex.allsocialmediaapps.db.bean.WebsiteData

class AppFolderBean @JvmOverloads constructor(
    var status: AppFolderItemStatus = AppFolderItemStatus.DEFAULT
) : WebsiteData() {
    companion object {
        private const val serialVersionUID = -8409943652352666L
    }

    /**
     * Copies the listed WebsiteData fields one by one, plus status. Any field not listed here
     * keeps this instance's value.
     */
    fun copy(bean: AppFolderBean?): AppFolderBean {
        if (null != bean) {
            super.id = bean.id
            super.name = bean.name
            super.url = bean.url
            super.icon = bean.icon
            super.category = bean.category
            super.lang = bean.lang
            super.langDevice = bean.langDevice
            status = bean.status
        }
        return this
    }

    /**
     * Delegates to the base copy and leaves status unchanged.
     */
    override fun copy(bean: WebsiteData?): AppFolderBean {
        if (null != bean) {
            super.copy(bean)
        }
        return this
    }

}
