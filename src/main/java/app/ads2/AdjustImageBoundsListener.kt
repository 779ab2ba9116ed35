package app.ads2

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

/** Turns on adjustViewBounds for every ImageView added as a child of the observed group. */
class AdjustImageBoundsListener : ViewGroup.OnHierarchyChangeListener {
    override fun onChildViewAdded(parent: View, child: View) {
        // Only direct children trigger this callback, so ImageViews nested deeper are left
        // unchanged.
        if (child is ImageView) {
            child.adjustViewBounds = true
        }
    }

    override fun onChildViewRemoved(parent: View, child: View) {
    }
}
