/*
 * Orders app beans by their single website's name, ignoring case; a null bean, site or name sorts
 * first.
 */
package talberex.allsocialmediaapps.viewmodel

import java.util.Comparator
import talberex.allsocialmediaapps.bean.AppBean

class AppBeanSingleWebsiteNameComparator<T> : Comparator<T> {
	override fun compare(p0: T, p1: T): Int {
		val p0Name = (p0 as AppBean?)?.singleWebsite?.name?.uppercase()
		val p1Name = (p1 as AppBean?)?.singleWebsite?.name?.uppercase()
		return compareValues(p0Name, p1Name)
	}
}
