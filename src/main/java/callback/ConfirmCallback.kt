package callback

// Called when the user confirms a dialog; text is the entered text, or null where there is none
fun interface ConfirmCallback {
    fun onConfirm(text: CharSequence?)
}
