/*
 * Orders AppBean items by their single website's name, ignoring case through Locale.ROOT
 * uppercasing; a null item, website or name sorts first.
 */
package talberex.allsocialmediaapps.viewmodel

import java.util.Locale
import talberex.allsocialmediaapps.bean.AppBean

class AddToMyAppNameComparator : Comparator<Any?> {
    override fun compare(myAppData1: Any?, myAppData2: Any?): Int {
        val myAppBean1Name = (myAppData1 as AppBean?)?.singleWebsite?.name
        val myAppBean2Name = (myAppData2 as AppBean?)?.singleWebsite?.name
        return compareValues(myAppBean1Name?.uppercase(Locale.ROOT), myAppBean2Name?.uppercase(Locale.ROOT))
    }
}
