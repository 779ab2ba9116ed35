package talberex.allsocialmediaapps.constant

/** Kinds of item in the feedback photo list: a photo, the add button, the leading spacer. */
enum class ImageItemStatus {
    DEFAULT, ADD, EMPTY_HOLDER
}
