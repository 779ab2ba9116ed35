package app.settings

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import talberex.allsocialmediaapps.adapter.AppAdapter
import talberex.allsocialmediaapps.adapter.AppFolderAdapter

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
            // More-menu item: MoreMenuPopup.MenuAdapter does not expose its popup's listener, so nothing more here
            3 -> v?.isSelected = true
            else -> {
                (arg as BottomSheetDialog).dismiss()
                (target as PhotoDialogCallback).onGallery()
            }
        }
    }
}
