package app.settings

/**
 * Choice made in the feedback screen's photo sheet (dialog_choose_photo).
 */
interface PhotoDialogCallback {
    fun onCapture()
    fun onGallery()
}
