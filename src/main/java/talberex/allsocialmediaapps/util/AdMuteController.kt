/*
 * Logs each mute request and applies it to the Mobile Ads SDK, gated by the shared `muted` flag.
 * Callers set `muted` first; `applyMuteState` then passes `isMute` to the SDK only while that flag
 * is true.
 */
package talberex.allsocialmediaapps.util

import android.content.Context
import com.google.android.gms.ads.MobileAds
import app.common.support.AppUtils
import app.util3.MsgLogger

object AdMuteController {

    /**
     * Acts as the gate for every call below: while false (its starting value), `applyMuteState`
     * only logs and never changes the SDK mute state.
     */
    var muted = false

    fun applyMuteState(context: Context, unitId: String, isMute: Boolean) {
        try {
            val debugTag = AppUtils.decryptText("")
            val sb = StringBuilder()
            // The log line is built as decoded prefix, `isMute`, decoded separator, `unitId`,
            // another decoded separator and the current `muted` flag.
            sb.append(debugTag).append(isMute).append(AppUtils.decryptText(""))


            MsgLogger.log(
                context,
                sb.append(unitId).append(AppUtils.decryptText(""))
                    .append(muted)
                    .toString()
            )
            // Only this branch calls `setAppMuted`, so the `isMute` argument has no effect unless
            // `muted` was set to true earlier.
            if (muted) {
                MsgLogger.log(context, AppUtils.decryptText("") + isMute)
                MobileAds.setAppMuted(isMute)
            }
        } catch (e: Exception) {
            // Any exception from logging or the SDK is caught and logged with its message, so a
            // call never throws to the caller.
            MsgLogger.log(
                context,
                AppUtils.decryptText("") + e.message
            )
        }
    }
}
