package app.settings

/** Choices of the feedback photo sheet (dialog_choose_photo). */
interface PhotoDialogCallback {
    fun onCapture()

    fun onGallery()
}
