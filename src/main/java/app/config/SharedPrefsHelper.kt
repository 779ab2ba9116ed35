package app.config

import android.content.Context
import com.blankj.utilcode.util.SPUtils

// The app's stored settings (remote switches, ad config, flags), read from the default SPUtils file
object SharedPrefsHelper {
    @JvmStatic
    fun getString(key: String, def: String): String = SPUtils.getInstance().getString(key, def)

    @JvmStatic
    fun getInt(context: Context?, key: String, def: Int): Int = SPUtils.getInstance().getInt(key, def)

    @JvmStatic
    fun getBoolean(context: Context?, key: String, def: Boolean): Boolean = SPUtils.getInstance().getBoolean(key, def)

    @JvmStatic
    fun getFlag(context: Context?, key: String, def: Boolean): Boolean = getBoolean(context, key, def)
}
