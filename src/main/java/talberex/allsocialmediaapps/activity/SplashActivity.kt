package talberex.allsocialmediaapps.activity

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import androidx.lifecycle.lifecycleScope
import app.db.WebsiteDataInitializer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import talberex.allsocialmediaapps.R
import talberex.allsocialmediaapps.ad.ad_full.SplashInterstitialAd
import talberex.allsocialmediaapps.ad.ad_open.BackAppOpenAd
import talberex.allsocialmediaapps.util.lang.LocalizedContext

/**
 * Splash page of the later starts (LauncherActivity, no PIN set): brings the site data up to date, shows the
 * splash ad place when its ad is ready, then opens the home screen.
 */
class SplashActivity : LocalizedContext() {

    private var leaving = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    WebsiteDataInitializer.importWebsiteData(this@SplashActivity)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            val splashAd = SplashInterstitialAd.instance
            if (splashAd.isReadyToShow) {
                // the home screen opens when the ad closes (or fails)
                splashAd.showWithAction(this@SplashActivity) { toMain() }
            } else {
                toMain()
            }
        }
    }

    private fun toMain() {
        if (leaving || isFinishing) return
        leaving = true
        startActivity(Intent(this, MainActivity::class.java))
        BackAppOpenAd.instance.attachCallback()
        finish()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // the splash page cannot be left with back
        return if (keyCode == KeyEvent.KEYCODE_BACK) true else super.onKeyDown(keyCode, event)
    }
}
