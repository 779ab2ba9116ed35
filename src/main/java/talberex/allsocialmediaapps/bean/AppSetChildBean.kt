/*
 * WebsiteData with a status and a priority for child items, copied by overloads that write into
 * this instance.
 */
package talberex.allsocialmediaapps.bean

import talberex.allsocialmediaapps.constant.AppSetItemStatus
import talberex.allsocialmediaapps.db.bean.WebsiteData

open class AppSetChildBean : WebsiteData() {
    var status: AppSetItemStatus = AppSetItemStatus.DEFAULT // 子元素状态
    var priority = 0 // 优先级

    /**
     * Runs the base copy first, then copies status and priority, so all fields come from bean. A
     * null bean leaves this instance unchanged.
     */
    open fun copy(bean: AppSetChildBean?): AppSetChildBean {
        if (null != bean) {
            super.copy(bean)
            status = bean.status
            priority = bean.priority
        }
        return this
    }

    override fun copy(bean: WebsiteData?): AppSetChildBean {
        if (null != bean) {
            super.copy(bean)
        }
        return this
    }
}
