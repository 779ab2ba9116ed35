package talberex.allsocialmediaapps.ad.ad_native

import android.content.Context
import app.ads2.NativeCardAdLoader
import app.callback.BaseCallbacks
import app.common.support.AppUtils
import com.lib.flutter.encrypt.FlutterBridge
import talberex.allsocialmediaapps.R
import talberex.allsocialmediaapps.util.s_tag

class LanguageNativeAd : NativeCardAdLoader(R.layout.ad_language_page_native) {

    var callback: NativeAdCallback? = null

    companion object {
        private val instance by lazy { LanguageNativeAd() }

        fun getInstance() = instance
    }

    init {
        adListener = object : BaseCallbacks {
            override fun onStart() {
                callback?.onComplete()
            }

            override fun onAdLoadFailed(message: String) {
                FlutterBridge.appApi?.sendAppInBackground(AppUtils.decryptText(""), false) { }
            }

            override fun onAdLoaded() {
                FlutterBridge.appApi?.sendAppInBackground(AppUtils.decryptText(""), true) { }
            }

        }
    }

    override fun getLogTag(): String {
        return AppUtils.decryptText("")
    }

    override fun getAdUnitId(context: Context): String {
        return ""
    }

    fun destroy2(context: Context) {
        if (isLoaded()){
            s_tag(AppUtils.decryptText(""), "${getLogTag()}${AppUtils.decryptText("")}")
            destroy(context)
        }
        adListener = null
    }
}
