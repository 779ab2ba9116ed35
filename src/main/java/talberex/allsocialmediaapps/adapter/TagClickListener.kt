/*
 * Forwards a tap on a tag row to the adapter's listener, with the bound position and the tag at
 * that index, when ClickThrottle.isClickAllowed accepts the row layout with 500L.
 */
package talberex.allsocialmediaapps.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import app.common.support.AppUtils
import talberex.allsocialmediaapps.util.ClickThrottle

class TagClickListener(private val holder: RecyclerView.ViewHolder, private val adapter: TagAdapter, private val position: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        AppUtils.decryptText("")
        // The cast holds because TagAdapter attaches this listener only to TagViewHolder rows.
        if (ClickThrottle.isClickAllowed((holder as TagAdapter.TagViewHolder).itemLayout, 500L)) {
            val item = adapter.tags[position]
            if (item != null) {
                adapter.listener?.onTagClick(position, item)
            }
        }
    }
}
