package talberex.allsocialmediaapps.constant

/** What the security-question popup does: set the question and answer, or check the answer. */
enum class SecurityQuestionModeEnum {
    SET,
    VERIFY
}
