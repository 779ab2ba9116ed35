package talberex.allsocialmediaapps.constant

/**
 * Edit state of a recently used site (RecentAdapter, WebsiteData.editStatus).
 */
enum class ItemEditStatus {
    DEFAULT,
    EDIT;

    companion object {
        /** Name to value; unknown names give DEFAULT. */
        @JvmStatic
        fun fromName(name: String?): ItemEditStatus =
            entries.firstOrNull { it.name == name } ?: DEFAULT

        @JvmStatic
        fun fromString(name: String?): ItemEditStatus = fromName(name)
    }
}
