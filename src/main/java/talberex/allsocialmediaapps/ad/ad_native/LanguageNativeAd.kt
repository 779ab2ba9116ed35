/*
 * Native card ad for the language screen, laid out with ad_language_page_native and reached
 * through getInstance() as one lazily built loader. The init block installs a BaseCallbacks
 * adapter that forwards loader events to two optional listeners. onStart goes to callback,
 * onMessage reports a failure and onPause reports a load. Before the failure or load is reported,
 * a background flag goes through FlutterBridge.appApi, false on failure and true on load. destroy2
 * tears the ad down and drops that adapter.
 */
package talberex.allsocialmediaapps.ad.ad_native

import android.content.Context
import app.ads2.NativeCardAdLoader
import app.callback.BaseCallbacks
import app.common.support.AppUtils
import com.lib.flutter.encrypt.FlutterBridge
import talberex.allsocialmediaapps.R
import app.debug.AdDebug

class LanguageNativeAd : NativeCardAdLoader(R.layout.ad_language_page_native) {

    /**
     * Receives onComplete whenever the loader raises onStart through the adapter set in init.
     */
    var callback: NativeAdCallback? = null

    /** The language screen's listener: native ad loaded or failed. */
    var loadListener: NativeAdListener? = null

    interface NativeAdListener {
        fun onAdLoaded()
        fun onFailed()
    }

    fun isAdLoaded(): Boolean = isLoaded()

    companion object {
        // The getter gets the JVM name lazyInstance, and callers reach the loader through
        // getInstance().
        @get:JvmName("lazyInstance")
        private val instance by lazy { LanguageNativeAd() }

        fun getInstance() = instance
    }

    init {
        adListener = object : BaseCallbacks() {
            override fun onStart() {
                callback?.onComplete()
            }

            override fun onMessage(message: String?) {
                FlutterBridge.appApi?.sendAppInBackground(AppUtils.decryptText(""), false) { }
                loadListener?.onFailed()
            }

            override fun onPause() {
                FlutterBridge.appApi?.sendAppInBackground(AppUtils.decryptText(""), true) { }
                loadListener?.onAdLoaded()
            }

        }
    }

    override fun getLogTag(): String {
        return AppUtils.decryptText("")
    }

    override fun getAdUnitId(context: Context): String {
        return ""
    }

    /**
     * Destroys the ad only when isLoaded() is true, but clears adListener in every case. Unless
     * adListener is set again, later loader events no longer reach callback or loadListener.
     */
    fun destroy2(context: Context) {
        if (isLoaded()){
            AdDebug.log(AppUtils.decryptText(""), "${getLogTag()}${AppUtils.decryptText("")}")
            destroy(context)
        }
        adListener = null
    }
}
