/*
 * A View paints a track over its whole area and a thumb whose length and position come from the
 * bound RecyclerView's scroll range, extent and offset. bind moves the scroll listener to the new
 * list, so each scroll of that list recomputes the thumb and redraws. onSizeChanged recomputes
 * both rects. Touches go to a GestureDetector built with CustomScrollBarGestureListener, which is
 * given this bar.
 */
package talberex.allsocialmediaapps.view.scrollbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Region
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Scroll bar drawn beside a RecyclerView (language sheet, folder popup): the thumb follows the list and,
 * when [isDraggable], dragging the thumb scrolls the list (see [CustomScrollBarGestureListener]).
 */
class CustomScrollBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /** Measures the whole scrollable length of a list. */
    fun interface ItemCallback {
        /**
         * Returns the whole length that refreshThumb compares with the extent and offset.
         */
        fun scrollRange(recyclerView: RecyclerView): Int
    }

    var recyclerView: RecyclerView? = null
    var orientation: Int = LinearLayoutManager.VERTICAL
    var isDraggable: Boolean = true
    val thumbRegion = Region()
    var touchInside: Boolean? = null
    var lastPosition: Float = 0f
    var state: Int = 0
    /**
     * Reads orientation at call time, so an orientation set by bind applies to later thumb
     * updates.
     */
    var itemCallback = ItemCallback {
        if (orientation == LinearLayoutManager.VERTICAL) it.computeVerticalScrollRange() else it.computeHorizontalScrollRange()
    }

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#1A000000") }
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#66000000") }
    private val trackRect = RectF()
    private val thumbRect = RectF()
    private val gestureDetector = GestureDetector(context, CustomScrollBarGestureListener(this))

    /**
     * Runs on every scroll of the bound list, keeping the thumb in step with it.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
            refreshThumb(this@CustomScrollBar)
            invalidate()
        }
    }

    fun bind(recyclerView: RecyclerView?) {
        // Removing the listener from the old list first means only one list drives the thumb.
        // Rebinding the same list does not add a second listener.
        this.recyclerView?.removeOnScrollListener(scrollListener)
        this.recyclerView = recyclerView
        (recyclerView?.layoutManager as? LinearLayoutManager)?.let { orientation = it.orientation }
        recyclerView?.addOnScrollListener(scrollListener)
        refreshTrack(this)
        refreshThumb(this)
        invalidate()
    }

    fun bindRecyclerView(recyclerView: RecyclerView?) = bind(recyclerView)

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        refreshTrack(this)
        refreshThumb(this)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A radius of half the shorter side gives both rects round, pill-shaped ends.
        val radius = minOf(width, height) / 2f
        canvas.drawRoundRect(trackRect, radius, radius, trackPaint)
        canvas.drawRoundRect(thumbRect, radius, radius, thumbPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // When the detector does not consume the event, View's default handling decides.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event)
    }

    companion object {
        /** Lays the track over the whole view. */
        @JvmStatic
        fun refreshTrack(bar: CustomScrollBar) {
            bar.trackRect.set(0f, 0f, bar.width.toFloat(), bar.height.toFloat())
        }

        /** Places the thumb for the list's current offset; its length is the visible share of the list. */
        @JvmStatic
        fun refreshThumb(bar: CustomScrollBar) {
            // Works with the latest list state each time, so it can be called on scroll, on resize
            // and on bind.
            val rv = bar.recyclerView
            val vertical = bar.orientation == LinearLayoutManager.VERTICAL
            val track = if (vertical) bar.height else bar.width
            var start = 0f
            var length = track.toFloat()
            // With no list or a zero-size track, the thumb fills the whole track.
            if (rv != null && track > 0) {
                val range = bar.itemCallback.scrollRange(rv)
                val extent = if (vertical) rv.computeVerticalScrollExtent() else rv.computeHorizontalScrollExtent()
                val offset = if (vertical) rv.computeVerticalScrollOffset() else rv.computeHorizontalScrollOffset()
                // When the content fits (range <= extent), nothing scrolls and the thumb stays
                // full length.
                if (range > extent && range > 0) {
                    // For example, track 800, extent 1000 and range 4000 give length max(200, 100)
                    // = 200, and offset 1500 gives start 600 * 1500 / 3000 = 300. The track/8
                    // floor makes range 100000 give 100 rather than 8.
                    length = maxOf(track * extent.toFloat() / range, track / 8f)
                    start = (track - length) * offset / (range - extent).toFloat()
                }
            }
            if (vertical) bar.thumbRect.set(0f, start, bar.width.toFloat(), start + length)
            else bar.thumbRect.set(start, 0f, start + length, bar.height.toFloat())
            // roundOut takes the enclosing integer rect, so thumbRegion covers the whole drawn
            // thumb.
            val r = Rect()
            bar.thumbRect.roundOut(r)
            bar.thumbRegion.set(r)
        }
    }
}
