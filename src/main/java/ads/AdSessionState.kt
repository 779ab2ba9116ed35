package ads

import android.app.Activity
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation

/**
 * The consent session started at launch: the UMP consent information, the consent form once one is
 * loaded (adKey), and the listener told about the form. The home screen shows a loaded form.
 */
class AdSessionState {
    @JvmField
    var adKey: ConsentForm? = null

    @JvmField
    var adSession: Activity? = null

    @JvmField
    var adPlacement: String? = null

    @JvmField
    var listener: AdListenerBase? = null

    @JvmField
    var consentInformation: ConsentInformation? = null

    /** Shows the loaded consent form over the activity; the listener hears when it is dismissed. */
    fun show(activity: Activity) {
        val form = adKey ?: return
        adSession = activity
        form.show(activity) { error -> listener?.onAdDismissed(if (error == null) 0 else error.errorCode) }
    }

    /** Keeps the activity the pending form is to be shown over. */
    fun bind(activity: Activity) {
        adSession = activity
    }

    /** Drops the session held for the activity. */
    fun release(activity: Activity) {
        if (adSession === activity) adSession = null
    }

    companion object {
        @JvmField
        var instance: AdSessionState? = null

        @JvmStatic
        fun getInstance(): AdSessionState {
            return instance ?: AdSessionState().also { instance = it }
        }
    }
}
