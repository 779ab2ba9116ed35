package app.animation

/**
 * What the star dialog ([RateDialog2]) reports. Five stars count as rated ([onProgress]), fewer stars
 * lead to feedback ([onError]), dismissal ends the flow ([onCancel2]).
 */
interface RateListener : Callback {
    fun onRateSuccess() {
        onProgress(5)
    }

    fun onRateFailed(rating: Int) {
        onError(rating)
    }

    fun onDismiss(rating: Int) {
        onCancel2()
    }
}
