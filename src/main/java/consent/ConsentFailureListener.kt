package consent

import ads.AdSessionState
import android.content.Context
import app.util3.MsgLogger
import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError

/** Consent information could not be updated: the session ends without a form. */
class ConsentFailureListener(private val context: Context) : ConsentInformation.OnConsentInfoUpdateFailureListener {
    override fun onConsentInfoUpdateFailure(error: FormError) {
        MsgLogger.log(context, "consent update failed " + error.message)
        AdSessionState.getInstance().listener?.onAdFailed(error.message)
    }
}
