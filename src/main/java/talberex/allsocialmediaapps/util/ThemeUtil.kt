package talberex.allsocialmediaapps.util

import android.content.res.Configuration
import talberex.allsocialmediaapps.MsgApplication

/** The app's theme state. */
object ThemeUtil {
    /** Whether the app runs in night (dark) mode. */
    @JvmStatic
    fun isNightMode(): Boolean {
        return MsgApplication.instance.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
    }
}
