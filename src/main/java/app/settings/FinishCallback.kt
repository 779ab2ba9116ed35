package app.settings

/** Told when a screen is to finish, e.g. after the feedback thanks dialog is dismissed. */
abstract class FinishCallback {
    abstract fun onFinish()
}
