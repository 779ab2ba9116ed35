package talberex.allsocialmediaapps.constant

/**
 * State of an item in the home "My Apps" grid (AppAdapter).
 */
enum class AppAdapterItemStatus {
    DEFAULT,
    CHECKED,
    UNCHECKED,
    ADD_APP;

    companion object {
        /** Name (as stored in JSON or a DiffUtil payload) to value; unknown names give DEFAULT. */
        @JvmStatic
        fun fromString(name: String?): AppAdapterItemStatus =
            entries.firstOrNull { it.name == name } ?: DEFAULT
    }
}
