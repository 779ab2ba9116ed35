package talberex.allsocialmediaapps.constant

/**
 * State of an item in the folder popup grid (AppFolderAdapter).
 */
enum class AppFolderItemStatus {
    DEFAULT,
    EDIT,
    ADD_APP
}
