package talberex.allsocialmediaapps.constant

/** What a LockActivity run does with the PIN: set one, verify it, reset it, or turn it off. */
enum class PasswordModeEnum {
    SET, VERIFY, RESET, OFF
}
