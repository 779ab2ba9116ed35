package app.settings

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import talberex.allsocialmediaapps.adapter.AppFolderAdapter

/** Click listener for several views, chosen by [kind]: 1 a folder's site, else "take a photo" of the photo sheet. */
class CaptureClickListener(
    private val kind: Int,
    private val target: Any,
    private val arg: Any?
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            1 -> {
                val adapter = target as AppFolderAdapter
                val position = (arg as AppFolderAdapter.AppFolderViewHolder).adapterPosition
                if (position in adapter.items.indices) {
                    adapter.listener?.onItemSelected(adapter.items[position])
                }
            }
            else -> {
                (arg as BottomSheetDialog).dismiss()
                (target as PhotoDialogCallback).onCapture()
            }
        }
    }
}
