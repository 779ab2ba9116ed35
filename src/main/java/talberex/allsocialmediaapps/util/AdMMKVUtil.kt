/*
 * Stores ad-related integers, booleans and millisecond-style Long values in one MMKV instance
 * reached through the lazy kvAd. Every key name is a field filled by AppUtils.decryptText when the
 * object is first loaded, and setters and getters for the same value meet through that shared
 * field. Time getters use decodeLong, which yields 0 when the key was never written.
 */
package talberex.allsocialmediaapps.util

import com.tencent.mmkv.MMKV
import app.common.support.AppUtils

object AdMMKVUtil {

    @JvmStatic
    fun putInt2(apiInterval: Int, s: String) {
        // The value comes before the key here, the reverse of getInt's order.
        kvAd.putInt(s, apiInterval)
    }

    @JvmStatic
    fun getInt(s: String, defaultValue: Int): Int {
        // Returns defaultValue when the key is absent.
        return kvAd.decodeInt(s, defaultValue)
    }

    @JvmStatic
    fun hasKey(s: String): Boolean = kvAd.containsKey(s)

    @JvmStatic
    fun getLastShowTime(): Long = kvAd.decodeLong(lastShowTime)

    @JvmStatic
    fun getLastClickTime(): Long = kvAd.decodeLong(lastClickTime)

    @JvmStatic
    fun getLastLoadTime(): Long = kvAd.decodeLong(lastLoadTime)

    @JvmStatic
    fun setLastInterstitialTime(time: Long) {
        kvAd.encode(lastInterstitialTime, time)
    }

    @JvmStatic
    fun setLastRewardTime(time: Long) {
        kvAd.encode(lastRewardTime, time)
    }

    @JvmStatic
    fun setLastBannerTime(time: Long) {
        kvAd.encode(lastBannerTime, time)
    }

    @JvmStatic
    fun setLastShowTime(time: Long) {
        kvAd.encode(lastShowTime, time)
    }

    @JvmStatic
    fun setLastClickTime(time: Long) {
        kvAd.encode(lastClickTime, time)
    }

    @JvmField
    val mmkvId = AppUtils.decryptText("")

    @JvmStatic
    val kvAd: MMKV by lazy {
        // Storage setup must run before any MMKV instance is opened, and lazy makes that happen on
        // the first use of any method here.
        AppSettings.initStorage()
        MMKV.mmkvWithID(AppUtils.decryptText(""))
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

    /**
     * Missing keys read as false.
     */
    @JvmStatic
    fun getBoolean(key: String): Boolean = kvAd.decodeBool(key)

    @JvmStatic
    fun putBoolean(appLovin: String, b: Boolean) {
        kvAd.encode(appLovin, b)
    }
}
