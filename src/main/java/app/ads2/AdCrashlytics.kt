package app.ads2

import android.content.Context
import android.os.Bundle
import android.util.Log
import app.debug.AdDebug

/**
 * Hooks through which the ad helpers report: a gets log lines, b errors, c ad revenue events.
 * The app sets them at start; unset hooks report nothing.
 */
object AdCrashlytics {
    @JvmField
    var a: ((Context?, String) -> Unit)? = null

    @JvmField
    var b: ((Context?, Throwable) -> Unit)? = null

    @JvmField
    var c: ((Context, Bundle) -> Unit)? = null

    @JvmStatic
    fun log(context: Context?, message: String) {
        if (AdDebug.enabled) Log.e("ad_log", message)
        a?.invoke(context, message)
    }

    @JvmStatic
    fun logException(context: Context?, e: Throwable) {
        e.printStackTrace()
        b?.invoke(context, e)
    }
}
