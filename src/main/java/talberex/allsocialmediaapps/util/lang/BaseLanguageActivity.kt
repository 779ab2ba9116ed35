package talberex.allsocialmediaapps.util.lang

/** Base of the screens shown in the language being chosen (language choice, feedback). */
open class BaseLanguageActivity : LocalizedContext()
