package talberex.allsocialmediaapps.viewmodel

import talberex.allsocialmediaapps.bean.AppBean
import java.util.Comparator
import java.util.Locale

class GroupNameComparator : Comparator<AppBean?> {
    override fun compare(o1: AppBean?, o2: AppBean?): Int {
        return compareValues(
            o1?.singleWebsite?.name?.uppercase(Locale.ROOT),
            o2?.singleWebsite?.name?.uppercase(Locale.ROOT)
        )
    }
}
