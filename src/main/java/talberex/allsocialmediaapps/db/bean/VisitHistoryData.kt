package talberex.allsocialmediaapps.db.bean

import app.common.support.AppUtils.Companion.decryptText
import java.io.Serializable

/**
 * 访问记录
 *
 * @property id Int?
 * @property websiteId Int?
 * @property firstVisitTime String?
 * @property recentlyVisitTime String?
 * @property duration Long
 * @property times Int
 */
class VisitHistoryData(
    var websiteId: Int? = null,
) : Serializable {

    companion object {
        private const val serialVersionUID = -133658602799543L
    }

    var id: Int? = null
    var firstVisitTime: String? = null
    var recentlyVisitTime: String? = null
    var duration: Long = 0L
    var times: Int = 0

    fun addTimes(){
        times++
    }

    override fun toString(): String {
        return decryptText("") + id + decryptText("") + websiteId +
            decryptText("") + firstVisitTime + decryptText("") +
            recentlyVisitTime + decryptText("") + duration + "]"
    }
}
