package languagemodel

import talberex.allsocialmediaapps.bean.AppSetChildBean

/** A category group of the "All apps" screen and the tag list: its name, selection and its sites. */
class TagItem(var name: String?) {
    var selected: Boolean = false
    @set:JvmName("markSelected") @get:JvmName("isSelectedTag")
    var isSelected: Boolean
        get() = selected
        set(value) { selected = value }
    var children: MutableList<AppSetChildBean?>? = null
    val beans: List<AppSetChildBean?>? get() = children

    /** Copies the selection; with [copyExtraData] also a copy of the site list. */
    fun copyFrom(other: TagItem?, copyExtraData: Boolean) {
        if (other == null) return
        name = other.name
        selected = other.selected
        if (copyExtraData) children = other.children?.let { ArrayList(it) }
    }
}
