package setup

import android.content.Context
import talberex.allsocialmediaapps.util.MessageLanguageUtils

/** Binds the app to the language the user chose (or the system's) at start. */
class ItemLanguageBinding private constructor() {
    fun init(context: Context) {
        MessageLanguageUtils.ensureDefaultLanguage(context)
        MessageLanguageUtils.applyLocale(context, MessageLanguageUtils.getSavedLocale())
    }

    companion object {
        private val instance = ItemLanguageBinding()

        @JvmStatic
        fun getInstance() = instance
    }
}
