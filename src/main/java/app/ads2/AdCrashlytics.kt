package app.ads2

import android.content.Context
import android.os.Bundle
import android.util.Log
import app.debug.AdDebug

/**
 * Hooks through which the ad helpers report: onLog gets log lines, onError errors, onRevenue ad revenue events.
 * The app sets them at start; unset hooks report nothing.
 */
object AdCrashlytics {
    @JvmField
    var onLog: ((Context?, String) -> Unit)? = null

    @JvmField
    var onError: ((Context?, Throwable) -> Unit)? = null

    @JvmField
    var onRevenue: ((Context, Bundle) -> Unit)? = null

    @JvmStatic
    fun log(context: Context?, message: String) {
        if (AdDebug.enabled) Log.e("ad_log", message)
        onLog?.invoke(context, message)
    }

    @JvmStatic
    fun logException(context: Context?, e: Throwable) {
        e.printStackTrace()
        onError?.invoke(context, e)
    }
}
