/*
 * Builds analytics events and passes each one to the imported logEvent function, called here as
 * report. Event names and fixed values are decrypted once into fields. Helpers then build a value
 * string and send it with a tag. The value may be a flag from boolToFlag, a site key cut down by
 * normalizeKey, a network state, or a name joined with the process name and a minute count.
 * Several helpers take their flag from PrefHelper.shouldReinitialize(). The object also opens a
 * named MMKV store lazily, on first access.
 */
package talberex.allsocialmediaapps.util

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.tencent.mmkv.MMKV
import common.decodeProcessName
import app.common.support.decrypt
import app.common.support.AppUtils.Companion.logEvent as report
import talberex.allsocialmediaapps.MsgApplication

object TracePointUtil {

    val TAG = "".decrypt()
    val keyC= "".decrypt()
    val keyD="".decrypt()
    val keyE="".decrypt()
    val keyF="".decrypt()
    val keyG="".decrypt()
    val networkStateKey="".decrypt()
    val keyI="".decrypt()
    val keyJ="".decrypt()
    val keyK = "".decrypt()
    val keyL="".decrypt()
    val keyM="".decrypt()
    val keyN="".decrypt()
    val keyO="".decrypt()
    val keyP="".decrypt()
    val keyQ = "".decrypt()
    val keyR="".decrypt()
    val keyS = "".decrypt()
    val keyT="".decrypt()
    val traceKey = "".decrypt()
    val keyV="".decrypt()
    val keyW="".decrypt()
    val keyX="".decrypt()
    val keyY="".decrypt()
    val keyZ="".decrypt()
    val flaggedModeValue="".decrypt()
    val defaultModeValue="".decrypt()
    private val keyBigC="".decrypt()
    private val keyBigD="".decrypt()
    private val keyBigE="".decrypt()
    val NO_SUPPORT_WEB = "".decrypt()
    val buttonSource = "".decrypt()
    val dialogSource = "".decrypt()
    // first-run language screens
    val KEY_SPLASH_CREATE = "".decrypt()
    val KEY_SPLASH_DESTROY = "".decrypt()
    val nextPageKey = "".decrypt()
    val firstShowEvent = "".decrypt()
    val languageSelectEvent = "".decrypt()
    val recommendedLanguageEvent = "".decrypt()
    val eventKey = "".decrypt()

    /** The first-run splash moves on to the language screen; [stored] tells whether a stored value was found. */
    fun traceNextPage(context: Context, stored: Boolean) {
        // The stored flag is sent as the event value.
        report(context, nextPageKey, boolToFlag(stored))
    }


    /**
     * Maps the boolean to one of two decrypted flag strings, which other methods use as values or
     * key suffixes.
     */
    fun boolToFlag(b: Boolean): String {
        return (if (b) "" else "").decrypt()
    }
    fun reportNetworkState(context: Context, useMobile: Boolean) {
        // 1 when useMobile is false, 0 otherwise
        val isMobile = if (useMobile) 0 else 1
        // Only the non-mobile case asks ConnectivityManager. It sends "1" plus one of two
        // suffixes, depending on whether the active network is validated. The mobile case sends
        // just "0".
        val value = if (isMobile == 1) {
            val connectivityManager =
                context.getSystemService("".decrypt()) as ConnectivityManager
            // With no active network, the capabilities are null, so the second suffix is used.
            val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)

            if (capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                "$isMobile${"".decrypt()}"
            } else {
                "$isMobile${"".decrypt()}"
            }
        } else {
            isMobile.toString()
        }
        report(context, networkStateKey, value)
    }

    /**
     * Renames the generated getter so that it does not clash on the JVM with the public
     * getPointMMkv().
     */
    @get:JvmName("lazyPointMMkv")
    private val pointMMkv by lazy {
        // initStorage runs before the store is opened, and only on the first access.
        AppSettings.initStorage()
        MMKV.mmkvWithID("".decrypt())
    }

    fun getPointMMkv(): MMKV {
        return pointMMkv
    }

    fun normalizeKey(key: String): String {
        // Three known keys map to fixed codes. Any other key is cut to its first two characters,
        // lowercased, so "Abc" gives "ab". A key shorter than two characters makes substring
        // throw, so it is returned as is, and "" stays "".
        return when (key.lowercase()) {
            "".decrypt() -> "".decrypt()
            "".decrypt() -> "".decrypt()
            "".decrypt() -> "".decrypt()
            else -> try {
                key.substring(0, 2).lowercase()
            } catch (e: Exception) {
                key
            }
        }
    }
    fun reportValue(application: Context, rawKey: String, flag: Boolean, logTag: String, isMirror: Boolean?) {
        val key = normalizeKey(rawKey)
        // true adds a fixed suffix, false adds "_" plus the flag, and null uses the key alone.
        val finalKey = when(isMirror) {
            true -> key+"".decrypt()
            false -> "$key${"_${boolToFlag(flag)}"}"
            null -> key
        }
        // An empty key sends nothing, for example when the URL is null and becomes "". finalKey is
        // built first but is not used on this path.
        if (key.isEmpty()) {
            return
        }
        report(application, logTag, finalKey)
    }

    fun reportDuration(context: Context, name: String?, key: String?, seconds: Long) {
        // A null or empty name means no event is sent.
        if (!name.isNullOrEmpty()) {
            val processName = context.decodeProcessName()
            val isSamePackage = key == "".decrypt()
            // Divides by 60,000 with integer division, so 150000 gives 2.
            val minutes = seconds / 1000 / 60
            // The value has the form name_process_flag_minutes.
            report(context,
                traceKey,
                "${name}_${processName}_${boolToFlag(isSamePackage)}_${minutes}"
            )
        }
    }

    fun report(logKey:String) {
        // Sends the tag with an empty value through the application instance.
        report(MsgApplication.instance, logKey, "")
    }

    fun reportWithFlag(application: Application, rawKey: String) {
        // isMirror is false, so the site key always gets "_" and the shouldReinitialize flag.
        reportValue(application, rawKey, PrefHelper.shouldReinitialize(), flaggedModeValue, false)
    }

    fun reportWithCurrentMode(rawKey: String) {
        // isMirror is null, so the flag is computed but not added to the key.
        reportValue(MsgApplication.instance, rawKey, PrefHelper.shouldReinitialize(), defaultModeValue, null)
    }

    // The in-app browser's events (BrowserActivity and its actions), hidden like the keys above.
    val EVENT_BANNER_CLICK = "".decrypt()
    val EVENT_REFRESH = "".decrypt()
    val EVENT_OPEN_SITE = "".decrypt()
    val EVENT_OPEN_UNSUPPORTED = "".decrypt()
    val EVENT_GUIDE_SHOW = "".decrypt()
    val BROWSER_FEEDBACK = "".decrypt()
    val BROWSER_RELOAD = "".decrypt()
    val BANNER_TIMEOUT = "".decrypt()

    // The first-run guides' events, hidden like the keys above.
    val GUIDE_HINT_START = "".decrypt()
    val GUIDE_END = "".decrypt()
    val GUIDE_STEP_START = "".decrypt()
    val GUIDE_STEP_SHOWN = "".decrypt()
    val GUIDE_STEP_END = "".decrypt()

    fun flagString(b: Boolean): String = boolToFlag(b)

    fun siteKey(name: String?): String = normalizeKey(name ?: "")

    /** The "site not supported" hint was shown for url. */
    fun traceNoSupportHint(url: String?) {
        // A null URL becomes "", so reportValue returns without sending anything.
        reportValue(MsgApplication.instance, url ?: "", PrefHelper.shouldReinitialize(), NO_SUPPORT_WEB, null)
    }

    /** The not-supported banner did not load in time for url. */
    fun traceBannerTimeout(context: Context, url: String?) {
        reportValue(context, url ?: "", PrefHelper.shouldReinitialize(), BANNER_TIMEOUT, null)
    }
}
