package app.settings

import android.app.Activity
import android.app.Dialog
import android.view.View
import talberex.allsocialmediaapps.activity.MainActivity
import talberex.allsocialmediaapps.adapter.AppAdapter
import talberex.allsocialmediaapps.adapter.AppFolderAdapter
import talberex.allsocialmediaapps.db.bean.MyAppData
import talberex.allsocialmediaapps.util.SkipUtil

/**
 * Shared click listener: kind 1 = a home grid item (open the site or the folder), kind 2 = the remove mark of a
 * folder item, kind 3 = a more-menu item, any other kind = "gallery" in the feedback photo sheet.
 */
class GalleryClickListener(
    private val kind: Int,
    private val target: Any?,
    private val arg: Any?
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            1 -> {
                val adapter = target as AppAdapter
                val holder = arg as AppAdapter.AppViewHolder
                val position = holder.bindingAdapterPosition
                if (position < 0 || position >= adapter.items.size) return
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
                val holder = arg as AppFolderAdapter.AppFolderViewHolder
                val position = holder.bindingAdapterPosition
                if (position >= 0) adapter.listener?.onItemRemoved(position)
            }

            3 -> {
                // the more menu has no item callbacks
            }

            else -> {
                (arg as? Dialog)?.dismiss()
                (target as? PhotoDialogCallback)?.onGallery()
            }
        }
    }
}
