package app.settings

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import talberex.allsocialmediaapps.adapter.AppAdapter
import talberex.allsocialmediaapps.adapter.AppFolderAdapter
import talberex.allsocialmediaapps.dialog.MoreMenuPopup
import menu.PopupMenuItem

/**
 * Click listener for several views, chosen by [kind]: 1 a site of the home grid, 2 the remove mark of a
 * folder's site, 3 an item of the more-menu popup, else "choose from gallery" of the photo sheet.
 */
class GalleryClickListener(
    private val kind: Int,
    private val target: Any,
    private val arg: Any?
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            1 -> {
                val adapter = target as AppAdapter
                val position = (arg as AppAdapter.AppViewHolder).adapterPosition
                if (position in adapter.items.indices) {
                    adapter.listener?.onAppChecked(adapter.items[position], true)
                }
            }
            2 -> {
                val adapter = target as AppFolderAdapter
                val position = (arg as AppFolderAdapter.AppFolderViewHolder).adapterPosition
                if (position >= 0) {
                    adapter.listener?.onItemRemoved(position)
                }
            }
            // More-menu item: the adapter closes its popup and tells the popup's listener
            3 -> (target as MoreMenuPopup.MenuAdapter).onItemClick(arg as PopupMenuItem)
            else -> {
                (arg as BottomSheetDialog).dismiss()
                (target as PhotoDialogCallback).onGallery()
            }
        }
    }
}
