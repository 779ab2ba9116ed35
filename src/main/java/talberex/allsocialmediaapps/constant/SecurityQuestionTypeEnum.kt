package talberex.allsocialmediaapps.constant

/** The security questions the user can pick. */
enum class SecurityQuestionTypeEnum {
    FAVORITE_COLOR,
    PET_NAME,
    LUCKY_NUMBER
}
