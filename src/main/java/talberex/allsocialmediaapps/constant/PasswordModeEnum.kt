package talberex.allsocialmediaapps.constant

/** What the lock screen is opened for: turn the PIN off, set it, check it, or set it anew. */
enum class PasswordModeEnum {
    OFF,
    SET,
    VERIFY,
    RESET
}
