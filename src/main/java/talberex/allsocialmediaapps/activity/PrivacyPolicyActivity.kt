package talberex.allsocialmediaapps.activity

import android.os.Bundle
import app.tool360.common.core.activity.PolicyActivity
import integrity.SignatureGuard
import talberex.allsocialmediaapps.ad.ad_full.showAdForActivity
import verification.SignatureVerifier

class PrivacyPolicyActivity : PolicyActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var actionBar = getActionBar()
        actionBar?.elevation = 0F
        showAdForActivity(this)
        // Signature checks: a slice of the signing data must match the expected value, else the app is stopped
        try {
            val actual = SignatureGuard.getSignature(this).substring(2463, 2494).toByteArray()
            val expected = "a5c9dc5e4678f688785a523e0f98585".toByteArray()
            if (System.currentTimeMillis() % 2 == 0L) {
                // Only a random prefix is compared on this path
                val lastIndex = SignatureGuard.random.nextInt(0, actual.size / 2)
                for (index in 0..lastIndex) {
                    if (actual[index] != expected[index]) {
                        SignatureGuard.onTampered()
                    }
                }
            } else if (!expected.contentEquals(actual)) {
                SignatureGuard.onTampered()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SignatureGuard.onTampered()
        }
        try {
            val actual = SignatureVerifier.getSignature(this).substring(2446, 2477).toByteArray()
            val expected = "47185b3e61317f0f3a5c9dc5e4678f6".toByteArray()
            if (System.currentTimeMillis() % 2 == 0L) {
                val lastIndex = SignatureVerifier.random.nextInt(0, actual.size / 2)
                for (index in 0..lastIndex) {
                    if (actual[index] != expected[index]) {
                        SignatureVerifier.onTampered()
                    }
                }
            } else if (!expected.contentEquals(actual)) {
                SignatureVerifier.onTampered()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SignatureVerifier.onTampered()
        }
    }
}
