package talberex.allsocialmediaapps.ad.multi_ad

import app.callback.BaseCallbacks

/**
 * Load listener of an interstitial: onError when a load fails (with its message), onClosed when the
 * load has finished with an ad ready. Other ad events keep their BaseCallbacks names.
 */
abstract class InterstitialListener : BaseCallbacks() {
    open fun onError(error: String?) {}

    open fun onClosed() {}

    override fun onMessage(message: String?) {
        onError(message)
    }

    override fun onPause() {
        onClosed()
    }
}
