/*
 * Orders AppSetChildBean entries by name, ignoring case through uppercase. Null beans or names
 * sort first, because compareValues ranks null lowest.
 */
package talberex.allsocialmediaapps.viewmodel

import kotlin.comparisons.compareValues
import java.util.Comparator

import talberex.allsocialmediaapps.bean.AppSetChildBean

class NameComparator : Comparator<AppSetChildBean?> {
    override fun compare(p0: AppSetChildBean?, p1: AppSetChildBean?): Int {
        val name1 = p0?.name
        val name2 = p1?.name
        return compareValues(name1?.uppercase(), name2?.uppercase())
    }
}
