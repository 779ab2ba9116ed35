package app.settings

import android.app.Activity
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import menu.PopupMenuItem
import talberex.allsocialmediaapps.activity.MainActivity
import talberex.allsocialmediaapps.adapter.AppAdapter
import talberex.allsocialmediaapps.adapter.AppFolderAdapter
import talberex.allsocialmediaapps.db.bean.MyAppData
import talberex.allsocialmediaapps.dialog.MoreMenuPopup
import talberex.allsocialmediaapps.util.SkipUtil

/**
 * Click listener for several views, chosen by [kind]: 1 a site or folder of the home grid (opens it), 2 the remove
 * mark of a folder's site, 3 an item of the more-menu popup, else "choose from gallery" of the photo sheet.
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
                if (position !in adapter.items.indices) return
                val bean = adapter.items[position] ?: return
                val activity = adapter.context as? Activity ?: return
                if (bean.type == MyAppData.TYPE_APP_COLLECTION) {
                    (activity as? MainActivity)?.openFolder(bean, position)
                } else {
                    SkipUtil.skipToBrowserActivity(activity, bean.singleWebsite)
                }
            }
            2 -> {
                val adapter = target as AppFolderAdapter
                val position = (arg as AppFolderAdapter.AppFolderViewHolder).adapterPosition
                if (position >= 0) {
                    adapter.listener?.onItemRemoved(position)
                }
            }
            3 -> (target as MoreMenuPopup.MenuAdapter).onItemClick(arg as PopupMenuItem)
            else -> {
                (arg as BottomSheetDialog).dismiss()
                (target as PhotoDialogCallback).onGallery()
            }
        }
    }
}
