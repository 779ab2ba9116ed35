/*
 * Builds the language choices for a picker from a fixed list of supported items and puts a
 * system-default entry first. It then marks the entry that matches the language code
 * MessageLanguageUtils stored in MMKV, or the system entry when no stored code matches. One shared
 * instance holds the list. Each call copies only the list, not the items, so the selected flags it
 * writes also change the shared items.
 */
package talberex.allsocialmediaapps.util

import languagemodel.LanguageItem
import talberex.allsocialmediaapps.R
import app.common.support.AppUtils
import java.util.Locale

class LanguageInfoUtil {
    companion object {
        /**
         * Created on first access and reused after that, so the item list is built only once per
         * process.
         */
        val instance: LanguageInfoUtil by lazy { LanguageInfoUtil() }
    }

    // 支持的语言列表
    private val languages = ArrayList<LanguageItem>().apply {
        add(LanguageItem(AppUtils.decryptText(""), R.mipmap.pic_english, Locale.ENGLISH))
        add(LanguageItem(AppUtils.decryptText(""), R.mipmap.pic_germany, Locale.GERMAN))
        add(LanguageItem(AppUtils.decryptText(""), R.mipmap.pic_france, Locale.FRANCE))
        // This item's locale is built from separate language and country codes rather than a
        // Locale constant.
        add(LanguageItem(AppUtils.decryptText(""), R.mipmap.pic_brazil,
            Locale(AppUtils.decryptText(""),
            AppUtils.decryptText(""))))

        add(LanguageItem(AppUtils.decryptText(""), R.mipmap.pic_turkey, Locale(AppUtils.decryptText(""), "")))

        add(LanguageItem(AppUtils.decryptText(""), R.mipmap.ic_ar, Locale(AppUtils.decryptText(""), "")))
        add(LanguageItem(AppUtils.decryptText(""), R.mipmap.ic_es, Locale(AppUtils.decryptText(""), "")))
        add(LanguageItem(AppUtils.decryptText(""), R.mipmap.ic_it, Locale.ITALIAN))
        add(LanguageItem(AppUtils.decryptText(""), R.mipmap.ic_jp, Locale.JAPANESE))
        add(LanguageItem(AppUtils.decryptText(""), R.mipmap.ic_kr, Locale.KOREA))
    }

    /**
     * Returns a new list on each call, but the items in it are the same objects on every call.
     */
    fun getLanguageOptions(): ArrayList<LanguageItem> {
        val options = ArrayList<LanguageItem>()
        // Copies the references only, so resetting flags below also resets the items held in
        // languages.
        options.addAll(languages)

        // 添加系统语言选项到顶部
        val systemOption = LanguageItem(AppUtils.decryptText(""), 
            R.mipmap.ic_system_white, Locale.getDefault()).apply {
            isSystem = true
        }
        // The system entry sits at index 0; the selection loop below relies on that position.
        options.add(0, systemOption)

        // 重置所有选中状态
        options.forEach { it.selected = false }

        // 获取保存的语言设置
        val savedLanguage = MessageLanguageUtils.getLanguageMmkv()
            .decodeString(MessageLanguageUtils.languageKey)

        // 如果没有保存语言或语言不受支持，选择系统选项
        if (savedLanguage.isNullOrEmpty() || !languages.any { it.locale.language == savedLanguage }) {
            // Both an empty value and a code that matches no item's language fall back to the
            // system entry. saveLanguage stores an empty string when the system option is chosen.
            systemOption.selected = true
        } else {
            // 选择保存的语言选项
            val savedLang = MessageLanguageUtils.getLanguageMmkv()
                .decodeString(MessageLanguageUtils.languageKey) ?: ""
            // The index > 0 test keeps the system entry unselected even when the default locale
            // shares the saved language. For example, with a saved German code, only the German
            // item at index 2 is marked.
            options.forEachIndexed { index, item ->
                item.selected = item.locale.language == savedLang && index > 0
            }
        }

        return options
    }
}
