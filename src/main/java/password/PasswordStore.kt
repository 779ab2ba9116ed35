package password

/**
 * Callback of a LockActivity run (PasswordLockState.passwordStore): told when the PIN was set, verified or
 * turned off (onSuccess), when the user left the lock screen (onCancel) or skipped it (onSkip).
 */
interface PasswordStore {
    fun onSuccess() {}
    fun onCancel() {}
    fun onSkip() {}
}
