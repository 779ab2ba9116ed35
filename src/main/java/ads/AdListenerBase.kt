package ads

/**
 * Listener of the consent session started at launch: the form loaded, shown, failed (or not needed),
 * dismissed. An error while starting the session counts as a failure.
 */
abstract class AdListenerBase {
    open fun onAdLoaded() {}

    open fun onAdShown() {}

    open fun onAdFailed(error: String?) {}

    open fun onAdDismissed(code: Int) {}

    open fun onError(error: String?) {
        onAdFailed(error)
    }
}
