package talberex.allsocialmediaapps.util

import com.tencent.mmkv.MMKV
import app.common.support.AppUtils

object AdMMKVUtil {

    @JvmStatic
    fun putInt2(apiInterval: Int, s: String) {
        kvAd.putInt(s, apiInterval)
    }

    @JvmStatic
    fun getInt(s: String, defaultValue: Int): Int {
        return kvAd.c(defaultValue, s)
    }

    @JvmStatic
    fun hasKey(s: String): Boolean = kvAd.b(s)

    @JvmStatic
    fun getLastShowTime(): Long = kvAd.d(lastShowTime)

    @JvmStatic
    fun getLastClickTime(): Long = kvAd.d(lastClickTime)

    @JvmStatic
    fun getLastLoadTime(): Long = kvAd.d(lastLoadTime)

    @JvmStatic
    fun setLastInterstitialTime(time: Long) {
        kvAd.k(time, lastInterstitialTime)
    }

    @JvmStatic
    fun setLastRewardTime(time: Long) {
        kvAd.k(time, lastRewardTime)
    }

    @JvmStatic
    fun setLastBannerTime(time: Long) {
        kvAd.k(time, lastBannerTime)
    }

    @JvmStatic
    fun setLastClickTime(time: Long) {
        kvAd.k(time, lastClickTime)
    }

    @JvmField
    val mmkvId = AppUtils.decryptText("")

    @JvmStatic
    val kvAd: MMKV by lazy {
        kotlin.reflect.p_2.g()
        MMKV.q(AppUtils.decryptText(""))
    }

    @JvmField
    val lastBannerTime = AppUtils.decryptText("")
    @JvmField
    val lastShowTime = AppUtils.decryptText("")
    @JvmField
    val lastClickTime = AppUtils.decryptText("")
    @JvmField
    val lastLoadTime = AppUtils.decryptText("")
    @JvmField
    val lastRewardTime = AppUtils.decryptText("")
    @JvmField
    val lastInterstitialTime = AppUtils.decryptText("")

    @JvmStatic
    fun putBoolean(appLovin: String, b: Boolean) {
        kvAd.n(appLovin, b)
    }
}
