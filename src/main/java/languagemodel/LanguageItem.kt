package languagemodel

import java.util.Locale

/** One entry of the language lists: display name, flag icon and the locale it stands for. */
class LanguageItem(val name: String, val iconRes: Int, val locale: Locale) {
    var selected = false
    var isSystem = false
    var isRecommended = false
}
