/*
 * Keeps one LanguageChooseDialog, created on first access of instance.
 */
package talberex.allsocialmediaapps.view

class LanguageChooseDialog {
    companion object {
        @JvmField
        val instance: Lazy<LanguageChooseDialog> = lazy {
            LanguageChooseDialog()
        }
    }
}
