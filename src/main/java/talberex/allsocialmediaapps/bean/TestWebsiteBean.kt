/*
 * WebsiteData with a checked flag. Both copy overloads copy only the base fields and leave checked
 * unchanged.
 */
package talberex.allsocialmediaapps.bean

import talberex.allsocialmediaapps.db.bean.WebsiteData

class TestWebsiteBean @JvmOverloads constructor(
    var checked: Boolean = false
) : WebsiteData() {
    fun copy(bean: TestWebsiteBean?): TestWebsiteBean {
        if (null != bean) {
            super.copy(bean)
        }
        return this
    }

    override fun copy(bean: WebsiteData?): TestWebsiteBean {
        // Calls the base copy with no null check, so a null bean is left to WebsiteData.copy to
        // handle.
        super.copy(bean)
        return this
    }
}
