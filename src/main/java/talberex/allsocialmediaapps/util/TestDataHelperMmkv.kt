/*
 * Function object that initialises storage and then returns MMKV's default instance.
 */
package talberex.allsocialmediaapps.util

import com.tencent.mmkv.MMKV

internal object TestDataHelperMmkv : () -> MMKV {
    override fun invoke(): MMKV {
        AppSettings.initStorage()
        return MMKV.defaultMMKV()
    }
}
