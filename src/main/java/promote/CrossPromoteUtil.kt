package promote

import android.content.Context

/** The cross-promotion list shown around interstitials: this app ships no promoted apps, so it is empty. */
object CrossPromoteUtil {
    @JvmStatic
    fun getPromoteAppsForInterstitial(context: Context): List<String> = emptyList()
}
