package consent

import ads.AdSessionState
import android.content.Context
import app.util3.MsgLogger
import com.google.android.ump.ConsentInformation

/** Consent information updated: no form to show unless consent is required and a form is available. */
class ConsentSuccessListener(
    private val state: AdSessionState,
    private val context: Context
) : ConsentInformation.OnConsentInfoUpdateSuccessListener {
    override fun onConsentInfoUpdateSuccess() {
        val info = state.consentInformation
        val required = info != null && info.consentStatus == ConsentInformation.CONSENT_STATUS_REQUIRED
        MsgLogger.log(context, "consent status " + info?.consentStatus)
        if (!required || !info!!.isConsentFormAvailable) {
            state.listener?.onAdFailed("consent form not required")
        }
    }
}
