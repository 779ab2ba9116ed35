/*
 * Gives lazy access to the app's main MMKV store and moves the old SharedPreferences contents into
 * it. Storage setup must run before the store opens, and the lazy block ensures that.
 */
package talberex.allsocialmediaapps.util

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.tencent.mmkv.MMKV
import app.common.support.AppUtils

object SharePreferenceUtils {

    private val mmkvLazy = lazy {
        AppSettings.initStorage()
        MMKV.mmkvWithID(AppUtils.decryptText(""))
    }

    fun getMmkv(): MMKV{
        return mmkvLazy.value
    }

    // MMKV 中没有该键时，把旧的 SharedPreferences 导入 MMKV 并清空
    fun migrateSharedPreferences(application: Application) {
        val imported: String? = getMmkv().decodeString(AppUtils.decryptText(""))
        if (imported.isNullOrEmpty()) {
            val old: SharedPreferences = application.getSharedPreferences(AppUtils.decryptText(""), Context.MODE_PRIVATE)
            // The import must happen before the clear. commit() then empties the old file
            // synchronously, so a later run finds nothing left to copy.
            getMmkv().importFromSharedPreferences(old)
            old.edit().clear().commit()
        }
    }
}
