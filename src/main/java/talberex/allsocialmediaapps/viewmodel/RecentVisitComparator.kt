/*
 * Sorts WebsiteData newest first by passing recentlyVisitTime to compareValues in reverse order.
 * The unchecked cast throws for null or for any element that is not WebsiteData.
 */
package talberex.allsocialmediaapps.viewmodel

import kotlin.comparisons.compareValues
import java.util.Comparator

import talberex.allsocialmediaapps.db.bean.WebsiteData

class RecentVisitComparator : Comparator<Any?> {
    override fun compare(p0: Any?, p1: Any?): Int {
        val recentlyVisitTime1 = (p0 as WebsiteData).recentlyVisitTime
        val recentlyVisitTime2 = (p1 as WebsiteData).recentlyVisitTime
        return compareValues(recentlyVisitTime2, recentlyVisitTime1)
    }
}
