package password

/** A [PasswordStore] that confirms on success (Settings' password switch). */
interface PasswordDialogCallback : PasswordStore {
    fun onConfirm()
    override fun onSuccess() = onConfirm()
}
