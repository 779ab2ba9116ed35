package app.settings

import android.app.Dialog
import android.view.View
import talberex.allsocialmediaapps.adapter.AppFolderAdapter

/**
 * Shared click listener: kind 1 = an item of the folder popup grid, any other kind = "capture" in the feedback
 * photo sheet.
 */
class CaptureClickListener(
    private val kind: Int,
    private val target: Any?,
    private val arg: Any?
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            1 -> {
                val adapter = target as AppFolderAdapter
                val holder = arg as AppFolderAdapter.AppFolderViewHolder
                val position = holder.bindingAdapterPosition
                if (position < 0 || position >= adapter.items.size) return
                adapter.listener?.onItemSelected(adapter.items[position])
            }

            else -> {
                (arg as? Dialog)?.dismiss()
                (target as? PhotoDialogCallback)?.onCapture()
            }
        }
    }
}
