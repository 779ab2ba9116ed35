/*
 * Inflates the language list row and resolves its five child views by id into constructor fields,
 * so a row holder reads them without further lookups.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import talberex.allsocialmediaapps.R

/** View binding of item_language, written as a plain class. */
class ItemLanguageBinding(
    val root: View,
    val parentLayout: View,
    val nationalName: TextView,
    val flag: ImageView,
    val spaceTop: View,
    val spaceBottom: View
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): ItemLanguageBinding {
            // With attach true the row is added to parent and inflate returns the parent, so the
            // ids below are then looked up under the parent.
            val root = inflater.inflate(R.layout.item_language, parent, attach)
            return ItemLanguageBinding(
                root,
                root.findViewById(R.id.layout_national_parent),
                root.findViewById(R.id.tv_national_name),
                root.findViewById(R.id.iv_national_flag),
                root.findViewById(R.id.space_top),
                root.findViewById(R.id.space_bottom)
            )
        }
    }
}
