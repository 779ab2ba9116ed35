/*
 * Supplies one shared native card ad loader, built on first use, and a check that decides from
 * stored preference flags whether that ad may be shown.
 */
package talberex.allsocialmediaapps.ad.ad_native

import android.content.Context
import app.ads2.NativeCardAdLoader
import app.common.support.AppUtils
import app.config.SharedPrefsHelper
import talberex.allsocialmediaapps.util.AppSettings
import talberex.allsocialmediaapps.MsgApplication
import app.debug.AdDebug

class ExitNativeCardAd : NativeCardAdLoader() {

    override fun getLogTag(): String {
        return AppUtils.decryptText("")
    }

    override fun getAdUnitId(context: Context): String {
        return ""
    }

    companion object {

        /**
         * Built on the first read of instance; every later read returns the same loader.
         */
        val instance by lazy { ExitNativeCardAd() }

        /**
         * Starts as true and stays true when MsgApplication.instance is null; otherwise the stored
         * flag decides, and a flag that was never saved also yields true through the default.
         */
        fun isAdAvailable(): Boolean {
            var result = true
            MsgApplication.instance?.let {
                result = SharedPrefsHelper.getFlag(it, AppUtils.decryptText(""), true)
                // when the AppSettings.testMode switch is on, a second stored flag decides instead
                result = if (AppSettings.testMode) SharedPrefsHelper.getFlag(it, AppUtils.decryptText(""), true) else result

                AdDebug.log(AppUtils.decryptText(""), AppUtils.decryptText(""))
            }
            return result
        }
    }
}
