package app.rate

import app.animation.RateDialog

/** Callback of the ask dialog opened from the test menu: its choices only close it. */
class DefaultRateCallback : RateDialog.Callback {
    override fun onRate() {}

    override fun onDismissed() {}

    override fun onLater() {}
}
