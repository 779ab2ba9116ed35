/*
 * Drives a MultiAdBannerController from lifecycle events. The controller is created on ON_CREATE,
 * asked to show into the given container and view on each ON_RESUME, then released and dropped on
 * ON_DESTROY. A resume with no earlier create does nothing, because the controller is still null.
 */
package talberex.allsocialmediaapps.ad.ad_banner

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.common.support.AppUtils
import talberex.allsocialmediaapps.ad.multi_ad.MultiAdBannerController

class BannerSecondLevelLifeCycle(
    private val activity: Activity,
    container: FrameLayout?,
    view: View?
) : LifecycleEventObserver {
    private val container: ViewGroup?
    private val bannerView: View?
    private var multiBanner: MultiAdBannerController? = null

    init {
        this.container = container
        bannerView = view
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        AppUtils.decryptText("")
        AppUtils.decryptText("")
        when (event) {
            Lifecycle.Event.ON_CREATE -> {
                multiBanner = MultiAdBannerController()
            }

            Lifecycle.Event.ON_RESUME -> {
                // Runs on every resume, so any reshowing after returning to the screen is left to
                // the controller. The last argument is passed as null.
                multiBanner?.show(activity, container, bannerView, null)
            }

            Lifecycle.Event.ON_DESTROY -> {
                multiBanner?.release()
                // Clearing the reference after release means a later resume cannot reach the
                // released controller.
                multiBanner = null
            }

            else -> {}
        }
    }
}
