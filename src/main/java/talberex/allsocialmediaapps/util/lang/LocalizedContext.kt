package talberex.allsocialmediaapps.util.lang

import androidx.appcompat.app.AppCompatActivity

/** Base of the app's screens: an AppCompat activity that runs in the language the user chose. */
open class LocalizedContext : AppCompatActivity()
