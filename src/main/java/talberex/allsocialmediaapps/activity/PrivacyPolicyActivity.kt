/*
 * Shows the policy screen with a flat action bar and requests an ad. It then runs two checks that
 * compare 31-byte slices of signature data from two sources against fixed strings, stopping the
 * app on a mismatch or on any exception.
 */
package talberex.allsocialmediaapps.activity

import android.os.Bundle
import app.tool360.common.core.activity.PolicyActivity
import app.integrity.AppIntegrity
import talberex.allsocialmediaapps.ad.ad_full.showAdForActivity
import app.security.SignatureVerifier

class PrivacyPolicyActivity : PolicyActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var actionBar = getActionBar()
        // getActionBar returns null when the theme has no action bar, and the elevation is then
        // skipped.
        actionBar?.elevation = 0F
        showAdForActivity(this)
        // Signature checks: a slice of the signing data must match the expected value, else the app is stopped
        try {
            val actual = AppIntegrity.getAppSignature(this).substring(2463, 2494).toByteArray()
            val expected = "a5c9dc5e4678f688785a523e0f98585".toByteArray()
            // The parity of the clock picks a partial or a full comparison. substring(2463, 2494)
            // gives 31 characters, and a signature shorter than 2494 throws, which lands in the
            // catch.
            if (System.currentTimeMillis() % 2 == 0L) {
                // Only a random prefix is compared on this path
                val lastIndex = AppIntegrity.random.nextInt(0, actual.size / 2)
                for (index in 0..lastIndex) {
                    if (actual[index] != expected[index]) {
                        AppIntegrity.halt()
                    }
                }
            } else if (!expected.contentEquals(actual)) {
                AppIntegrity.halt()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppIntegrity.halt()
        }
        try {
            val actual = SignatureVerifier.getAppSignature(this).substring(2446, 2477).toByteArray()
            val expected = "47185b3e61317f0f3a5c9dc5e4678f6".toByteArray()
            if (System.currentTimeMillis() % 2 == 0L) {
                val lastIndex = SignatureVerifier.random.nextInt(0, actual.size / 2)
                for (index in 0..lastIndex) {
                    if (actual[index] != expected[index]) {
                        SignatureVerifier.haltJvm()
                    }
                }
            } else if (!expected.contentEquals(actual)) {
                SignatureVerifier.haltJvm()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SignatureVerifier.haltJvm()
        }
    }
}
