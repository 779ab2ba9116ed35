/*
 * Pairs a lazily opened default MMKV store with an in-memory LinkedList of Longs.
 */
package talberex.allsocialmediaapps.util

import com.tencent.mmkv.MMKV
import java.util.LinkedList

class BrowserGuideUtil {
    val mmkv by lazy {
        AppSettings.initStorage()
        MMKV.defaultMMKV()
    }
    val recentTimes = LinkedList<Long>()


}
