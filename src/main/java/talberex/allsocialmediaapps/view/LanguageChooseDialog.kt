package talberex.allsocialmediaapps.view

class LanguageChooseDialog {
    companion object {
        val instance: LanguageChooseDialog by lazy {
            LanguageChooseDialog()
        }
    }
}
