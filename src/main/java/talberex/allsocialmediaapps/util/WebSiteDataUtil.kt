/*
 * Keeps site data in the default MMKV store, and opens it lazily after initStorage. Fixed lists of
 * unsupported site names and URLs back the lookup checks. The user's site set and a boolean flag
 * are cached in fields after their first read. setFlag writes both the cache and the store.
 * setMode writes only the store.
 */
package talberex.allsocialmediaapps.util

import com.tencent.mmkv.MMKV
import app.common.support.decrypt

object WebSiteDataUtil {

    private val noSupportWeb by lazy {
        arrayListOf(
            "".decrypt(),
            "".decrypt(),
            "".decrypt(),
        )
    }

    private val noSupportWebUrl by lazy {
        arrayListOf(
            "".decrypt(),
            "".decrypt(),
            "".decrypt(),
        )
    }
    val listKey = "".decrypt()
    val modeKey = "".decrypt()
    val versionCodeKey = "".decrypt()
    private val flagKey = "".decrypt()
    /**
     * getMyApps returns this set itself, so changes a caller makes show up in the cache.
     */
    var cachedSites: MutableSet<String>? = null
    private var cachedFlag: Boolean? = null

    @get:JvmName("lazyMmkv")
    val mmkv by lazy {
        AppSettings.initStorage()
        MMKV.defaultMMKV()
    }

    val defaultMyApp by lazy {
        arrayListOf(
            "".decrypt(),
            "".decrypt(),
            "".decrypt(),
            "".decrypt(),
            "".decrypt(),
            "".decrypt(),
            "".decrypt(),
            "".decrypt()
        ).toSet()
    }

    fun getMyApps(): MutableSet<String>? {
        // A cache that is null or empty is read again. If the key is absent, defaultMyApp is used,
        // so an emptied set is reloaded on every call.
        if (cachedSites.isNullOrEmpty()) {
            cachedSites = getMmkv().decodeStringSet("".decrypt(), defaultMyApp)
                ?.toMutableSet()
        }
        // decodeStringSet can return null. This fallback makes the returned set non-null.
        if (cachedSites == null) {
            cachedSites = mutableSetOf()
        }

        return cachedSites
    }

    fun isFlagEnabled(): Boolean {
        if (cachedFlag == null) {
            // The flag is read once. Later calls use the cache, which is false when the key is
            // absent.
            cachedFlag = getMmkv().decodeBool(flagKey)
        }
        app.debug.AdDebug.log("", "", "")
        return cachedFlag ?: false
    }

    fun isUnsupportedUrl(web:String?,url: String): Boolean {
        // Both checks are exact list matches, not substring matches. A match on either one is
        // enough.
        return noSupportWeb.contains(web)||noSupportWebUrl.contains(url)
    }

    fun isNoSupportWeb(url: String?): Boolean {
      // Null or empty input returns false without a lookup.
      if (url.isNullOrEmpty()){
          return false
      }
        return noSupportWeb.contains(url)
    }

    fun getMmkv(): MMKV {
        return mmkv
    }

    fun resolveSupportKey(webpage: String): String {
        // The first substring that matches wins, in this order. With no match the result is "".
        return when {
            webpage.contains("".decrypt()) -> "".decrypt()
            webpage.contains("".decrypt()) -> "".decrypt()
            webpage.contains("".decrypt()) -> "".decrypt()
            else -> ""
        }
    }


    fun setFlag(flag: Boolean) {
        cachedFlag = flag
        getMmkv().encode(flagKey, flag)
    }

    fun setMode(isForced: Boolean) {
        // A forced mode is stored as 2, otherwise as 1.
        val mode = if (isForced) {
            2
        } else {
            1
        }
        // writes the stored flag only; the cached value is left as it is
        if (isForced) {
            // The non-forced case leaves the stored flag unchanged.
            getMmkv().encode(flagKey, true)
        }
        getMmkv().encode(modeKey, mode)
    }

}
