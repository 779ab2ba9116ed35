// Stand-in for Google UMP (user-messaging-platform), not served here: a plain consent service.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
