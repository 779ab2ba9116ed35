/*
 * Turns drag gestures on a custom scrollbar's thumb into RecyclerView scrolling. onDown clears the
 * per-gesture state kept on the scrollbar. onScroll decides once per gesture whether the drag
 * began on the thumb. It then turns the finger's travel into a fraction of the free track and
 * scrolls the list by the change in that fraction since the last event.
 */
package talberex.allsocialmediaapps.view.scrollbar

import android.view.GestureDetector
import android.view.MotionEvent
import androidx.recyclerview.widget.LinearLayoutManager
import app.common.support.AppUtils

class CustomScrollBarGestureListener(@JvmField val scrollBar: CustomScrollBar) :
    GestureDetector.SimpleOnGestureListener() {

    override fun onDown(e: MotionEvent): Boolean {
        if (e.action == MotionEvent.ACTION_DOWN) {
            scrollBar.lastPosition = 0f
            scrollBar.touchInside = null
        }
        // GestureDetector returns this value for the down event, so a bar that is not draggable
        // reports the down as not handled.
        return scrollBar.isDraggable
    }

    override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        var touchInside = scrollBar.touchInside
        val region = scrollBar.thumbRegion
        if (touchInside == null) {
            // Tests the gesture's starting point, not the current one, and caches the result.
            // Moving off the thumb later therefore keeps the drag going.
            touchInside = region.contains(e1.x.toInt(), e1.y.toInt())
            scrollBar.touchInside = touchInside
        }

        if (scrollBar.touchInside != true) return false

        if (scrollBar.recyclerView != null) {
            val verticalScrollBar = scrollBar.orientation == LinearLayoutManager.VERTICAL
            val scrollRange = if (verticalScrollBar)
                scrollBar.height - region.bounds.height()
            else
                scrollBar.width - region.bounds.width()

            // Drag distance as a fraction of the free track length
            val posIncrement = if (verticalScrollBar) {
                (e2.y - e1.y) / scrollRange
            } else {
                (e2.x - e1.x) / scrollRange
            }

            scrollBar.recyclerView?.let { recyclerView ->
                if (recyclerView.adapter != null && recyclerView.layoutManager != null) {
                    recyclerView?.let {
                        if (verticalScrollBar) {
                            val range = scrollBar.itemCallback.scrollRange(it) - it.height
                            // Scrolls only by the change since the previous event. With an 800px
                            // free track, an 80px drag gives 0.1. If the content range minus the
                            // view height is 4000, that scrolls 400px, and a further 80px drag
                            // scrolls another 400px.
                            val posDiff = (posIncrement - scrollBar.lastPosition) * range
                            it.scrollBy(0, AppUtils.roundFloat(posDiff))
                        } else {
                            val range = scrollBar.itemCallback.scrollRange(it) - it.width
                            val posDiff = (posIncrement - scrollBar.lastPosition) * range
                            it.scrollBy(AppUtils.roundFloat(posDiff), 0)
                        }
                    }
                    scrollBar.lastPosition = posIncrement
                }
            }
        }
        return true
    }
}
