package talberex.allsocialmediaapps.util

import android.util.Log

/** Debug lines of the ad settings (PrefHelper). */
object DebugLog {
    @JvmStatic
    fun d(message: String) {
        Log.d("PrefHelper", message)
    }
}
