/*
 * Handles clicks on a tag row. ClickThrottle with a 200 ms window on the row layout decides
 * whether a click counts. Only a non-null, unselected tag at the position captured at construction
 * is reported to the adapter's listener.
 */
package talberex.allsocialmediaapps.adapter

import android.view.View
import talberex.allsocialmediaapps.util.ClickThrottle

    internal class ParentClickListener(
        private val holder: TagListAdapter.TagViewHolder,
        private val adapter: TagListAdapter,
        private val position: Int
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            if (ClickThrottle.isClickAllowed(
                    holder.itemLayout,
                    200L
                )
            ) {
                val tag = adapter.tags!![position]
                if (tag != null && !tag.isSelected) {
                    adapter.listener?.onTagClick(position, tag)
                }
            }
        }
}
