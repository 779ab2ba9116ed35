/*
 * A singleton BannerAd subclass for the language screen that installs a BaseCallbacks object as
 * its ad listener when it is built. onStart is passed to bannerAdListener as onClosed. onMessage
 * and onPause report failure or success through FlutterBridge and loadListener. The only way to
 * get an instance is getInstance, which lazily builds one shared object.
 */
package talberex.allsocialmediaapps.ad.ad_banner

import android.content.Context
import app.ads2.BannerAd
import app.callback.BaseCallbacks
import app.common.support.AppUtils
import com.lib.flutter.encrypt.FlutterBridge

class LanguageBanner private constructor() : BannerAd() {

    /**
     * Uses the package-level BannerAdListener type, not the nested interface below. Only its
     * onClosed is called here.
     */
    var bannerAdListener: talberex.allsocialmediaapps.ad.ad_banner.BannerAdListener? = null

    /** The language screen's listener: banner loaded or failed. */
    var loadListener: BannerAdListener? = null

    interface BannerAdListener {
        fun onBannerAdLoaded()
        fun onBannerAdFailed()
    }

    fun isAdLoaded(): Boolean = isLoaded

    private val listener = object : BaseCallbacks() {
        override fun onStart() {
            bannerAdListener?.onClosed()
        }

        override fun onVisibilityChanged(isVisible: Boolean) {
            this@LanguageBanner.getLogTag()
            AppUtils.decryptText("")
            AppUtils.decryptText("")
        }

        // Treated as a load failure. It sends false over FlutterBridge when appApi is present,
        // then notifies loadListener. A null appApi skips the send, but the notification still
        // happens.
        override fun onMessage(message: String?) {
            this@LanguageBanner.getLogTag()
            AppUtils.decryptText("")
            AppUtils.decryptText("")
            FlutterBridge.appApi?.sendWithFlag(AppUtils.decryptText(""), false) {}
            loadListener?.onBannerAdFailed()
        }

        // Treated as a load success. It mirrors onMessage, sending true and calling
        // onBannerAdLoaded.
        override fun onPause() {
            this@LanguageBanner.getLogTag()
            AppUtils.decryptText("")
            AppUtils.decryptText("")
            FlutterBridge.appApi?.sendWithFlag(AppUtils.decryptText(""), true) {}
            loadListener?.onBannerAdLoaded()
        }
    }

    init {
        // Kotlin runs initialisers in the order they appear, and listener is declared above this
        // block, so it is already non-null when it is assigned here.
        adListener = listener
    }

    override fun getAdUnitId(context: Context): String {
        AppUtils.decryptText("")
        AppUtils.decryptText("")
        return ""
    }

    override fun getLogTag(): String {
        return AppUtils.decryptText("")
    }

    companion object {
        /**
         * Renames the JVM getter of this delegated property so it does not clash with the
         * getInstance function below.
         */
        @get:JvmName("lazyInstance")
        private val instance by lazy { LanguageBanner() }

        @JvmStatic
        fun getInstance(): LanguageBanner = instance
    }
}
