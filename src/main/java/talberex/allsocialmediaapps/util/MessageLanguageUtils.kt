/*
 * Applies the app's language to the process and its resources, and persists the choice in a
 * dedicated MMKV instance. A picked item goes through changeLanguage, which applies the locale and
 * then records its language code, or an empty string for the system option. getSavedLocale and
 * toLocale turn that stored code back into a Locale. The object also holds mutable flags that
 * callers read and write, plus checks for RTL layout and for a particular country or language.
 */
package talberex.allsocialmediaapps.util

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.os.LocaleList
import android.text.TextUtils
import android.view.View
import com.tencent.mmkv.MMKV
import languagemodel.LanguageItem
import app.common.support.AppUtils
import java.util.Locale

object MessageLanguageUtils {
    val localeKeyPrefix = AppUtils.decryptText("")
    //存储语言
    val languageKey = AppUtils.decryptText("")

    /**
     * Storage is initialised before the MMKV instance is opened. The lazy block makes that happen
     * once, on first use.
     */
    private val languageMmkvLazy = lazy {
        AppSettings.initStorage()
        MMKV.mmkvWithID(AppUtils.decryptText(""))
    }

    fun getLanguageMmkv(): MMKV {
        return languageMmkvLazy.value
    }

    val appLocaleTag = AppUtils.decryptText("")
    // key of the language the site database was filled in
    val languageByDbKey = AppUtils.decryptText("")

    var isLocaleFlagSet = false
    var languageChanged: Boolean = false
    var previousLocale: Locale? = null
    var sysLangFlag = false

    fun changeLanguage(context: Context, item: LanguageItem) {
        // For the system option it reads the device's first locale from Resources.getSystem().
        // Locale.getDefault() would not work here, because applyLocale may already have overridden
        // it.
        val locale = if (item.isSystem) Resources.getSystem().configuration.locales[0] else toLocale(item.locale.language)
        applyLocale(context, locale)
        saveLanguage(locale, item.isSystem)
    }

    /** Language chosen on the first-run screen: applied now, saved for the next starts. */
    fun saveLanguage(context: Context, item: LanguageItem) = changeLanguage(context, item)

    /** Language chosen later in Settings' language sheet. */
    fun setAppLanguage(context: Context, item: LanguageItem?) {
        if (item != null) changeLanguage(context, item)
    }

    @JvmStatic
    fun getLanguage(): Locale = getSavedLocale()

    @JvmStatic
    fun applyLanguage(context: Context, locale: Locale) = applyLocale(context, locale)

    /**
     * Sets the JVM default first, so it changes even if the resource update below throws. On N and
     * later it also replaces the default LocaleList.
     */
    fun applyLocale(context: Context, locale: Locale) {
        Locale.setDefault(locale)
        try {
            val resources: Resources = context.getResources()
            val dm = resources.getDisplayMetrics()
            val config = resources.getConfiguration()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                config.setLocale(locale)
                val localeList = LocaleList(locale)
                LocaleList.setDefault(localeList)
                config.setLocales(localeList)
                resources.updateConfiguration(config, dm)
                context.createConfigurationContext(config)
            } else {
                config.setLocale(locale)
                context.createConfigurationContext(config)
                resources.updateConfiguration(config, dm)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs only while the stored code is null or empty. Because the system choice is saved as an
     * empty string, it reapplies the default locale on every call in that case.
     */
    fun ensureDefaultLanguage(context: Context) {
        val language = getLanguageMmkv().decodeString(languageKey)
        if (TextUtils.isEmpty(language)) {
            val locale = Locale.getDefault()
            applyLocale(context, locale)
            saveLanguage(locale, true)
        }
    }

    /**
     * Returns true when the country equals one fixed code, ignoring case, or the lowercased
     * language starts with a fixed prefix. It returns false for null or on any exception.
     */
    fun isSpecialLocale(locale: Locale?): Boolean {
        if (locale != null) {
            try {
                val country = locale.country
                val language = locale.language
                if (!TextUtils.isEmpty(country)&&country.equals(AppUtils.decryptText(""), ignoreCase = true)) {
                    return true
                }
                if (!TextUtils.isEmpty(language) &&
                    language.lowercase(Locale.getDefault()).startsWith(
                        AppUtils.decryptText(
                        ""
                    )))
                    {
                    return true
                }
            } catch (ignored: Exception) {ignored.printStackTrace()}
        }
        return false
    }

    fun isSpecialLocaleContext(context: Context): Boolean {
        if (isSpecialLocale(Locale.getDefault())) return true
        val config = context.resources.configuration
        // Falls back to the context's configured locale when the default locale does not qualify.
        return config != null && isSpecialLocale(config.locale)
    }

    fun isRtlLayout(context: Context?): Boolean {
        if (context == null) return false
        val locale = context.resources.configuration
        return locale.layoutDirection == View.LAYOUT_DIRECTION_RTL
    }

    /**
     * Only ever sets languageChanged to true, and does nothing until previousLocale has been
     * assigned. It compares language codes only, so a change of country alone is not counted.
     */
    fun checkLanguageChange(locale: Locale?) {
        if (locale == null || previousLocale == null) return
        if (locale.language != previousLocale!!.language) {
            languageChanged = true
        }
    }

    fun saveLanguage(locale: Locale, sys: Boolean) {
        // An empty string marks the system choice; any other choice stores the bare language code
        // without a country.
        val language = if (!sys) locale.language else ""
        getLanguageMmkv().encode(languageKey, language)
    }

    fun getSavedLocale(): Locale {
        try {
            val language = getLanguageMmkv().decodeString(languageKey)
            // Any exception while reading falls through to the default locale below.
            return toLocale(language)
        } catch (e: Exception) {
        }
        return Locale.getDefault()
    }

    /**
     * Maps a stored language code to the Locale the app uses for it. Null and any code not listed
     * fall through to Locale.getDefault().
     */
    fun toLocale(lang: String?): Locale {
        when (lang) {
            AppUtils.decryptText("") -> return Locale(
                AppUtils.decryptText(
                ""
            ), AppUtils.decryptText(""))

            AppUtils.decryptText("") -> return Locale.GERMAN
            AppUtils.decryptText("") -> return Locale.ENGLISH
            AppUtils.decryptText("") -> return Locale(AppUtils.decryptText(""), "")
            AppUtils.decryptText("") -> return Locale.FRANCE
            AppUtils.decryptText("") -> return Locale.ITALIAN
            AppUtils.decryptText("") -> return Locale.JAPANESE
            AppUtils.decryptText("") -> return Locale.KOREAN
            AppUtils.decryptText("") -> return Locale(AppUtils.decryptText(""), "")
            AppUtils.decryptText("") -> return Locale(
                AppUtils.decryptText(""),
                "")

            else -> return Locale.getDefault()
        }
    }
}
