/*
 * WebsiteData plus display fields for a statistics view: displayType, point and percent.
 */
package talberex.allsocialmediaapps.bean

import talberex.allsocialmediaapps.constant.StatisticTypeEnum
import talberex.allsocialmediaapps.db.bean.WebsiteData

class StatisticBean @JvmOverloads constructor() : WebsiteData() {
    companion object {
        private const val serialVersionUID = -25523L
    }
    // ***************** 扩展部分 ******************
    var displayType  = StatisticTypeEnum.USAGE // 展示来源：用量(默认)
    var point = 0f
    var percent = 0
    // ***************** 扩展部分 ******************
    fun copy(bean: StatisticBean?): StatisticBean {
        if (null != bean) {
            super.copy(bean)
            super.duration = bean.duration
            super.times = bean.times
            percent = bean.percent
        }
        return this
    }

    override fun copy(bean: WebsiteData?): StatisticBean {
        if (null != bean) {
            super.copy(bean)
        }
        return this
    }
}
