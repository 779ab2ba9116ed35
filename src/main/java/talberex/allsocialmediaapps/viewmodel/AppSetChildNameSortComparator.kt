/*
 * Sorts child set beans by uppercased name, putting null beans or names first; an element that is
 * not one throws ClassCastException.
 */
package talberex.allsocialmediaapps.viewmodel

import java.util.Comparator
import talberex.allsocialmediaapps.bean.AppSetChildBean

class AppSetChildNameSortComparator<T> : Comparator<T> {
    override fun compare(p0: T, p1: T): Int {
        val p0Name = (p0 as AppSetChildBean?)?.name?.uppercase()
        val p1Name = (p1 as AppSetChildBean?)?.name?.uppercase()
        return compareValues(p0Name, p1Name)
    }
}
