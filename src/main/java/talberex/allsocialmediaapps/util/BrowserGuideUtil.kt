package talberex.allsocialmediaapps.util

import com.tencent.mmkv.MMKV
import java.util.LinkedList

class BrowserGuideUtil {
    val mmkv by lazy {
        kotlin.reflect.p_2.g()
        MMKV.h()
    }
    val recentTimes = LinkedList<Long>()


}
