package talberex.allsocialmediaapps.db.bean

/**
 * Whether a site is an open browser tab, in the history (recently used), both or neither.
 * [type] is the value stored in the database.
 */
enum class WebType(val type: Int) {
    TYPE_DEFAULT(0),
    TYPE_TAB(1),
    TYPE_HISTORY(2),
    TYPE_BOTH(3)
}
