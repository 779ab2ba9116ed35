/*
 * Serializable record of one search keyword with its id and time, which can take on another
 * record's values.
 */
package talberex.allsocialmediaapps.db.bean

import app.common.support.AppUtils.Companion.decryptText
import java.io.Serializable

/**
 * 搜索记录
 *
 * @property id Int?
 * @property keyword String 搜索关键词
 * @property searchTime String?
 */
open class SearchHistoryData(
    var keyword: String = "",
) : Serializable {

    companion object {
        private const val serialVersionUID = -61L
    }

    var id: Int? = null
    var searchTime: String? = null

    /**
     * 复制变量
     * @param data SearchHistoryData?
     * @return SearchHistoryData
     */
    open fun copy(data: SearchHistoryData?): SearchHistoryData {
        // With null, this object stays as it is; otherwise id, searchTime and keyword are
        // overwritten, and this same object is returned for chaining.
        if (data != null) {
            id = data.id
            searchTime = data.searchTime
            keyword = data.keyword
        }
        return this
    }

    override fun toString(): String {
        return decryptText("") + id + decryptText("") + keyword +
            decryptText("") + searchTime + "]"
    }
}
