package talberex.allsocialmediaapps.constant

/** Check state of a site in the "All apps" grid and the search results. */
enum class AppSetItemStatus {
    DEFAULT, UNCHECKED, CHECKED, UNCHECKABLE, ADD_APP;

    companion object {
        fun fromName(name: String?): AppSetItemStatus = entries.firstOrNull { it.name == name } ?: DEFAULT
    }
}
