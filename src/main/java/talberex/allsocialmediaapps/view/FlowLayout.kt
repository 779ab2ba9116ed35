/*
 * Measures rows by adding up child widths with margins and starts a new row when the next child
 * would pass the inner width. Each row is as tall as its tallest child. onLayout repeats the same
 * wrapping rule against the laid-out width, so the two passes must keep the same rule. The rtl
 * flag only mirrors each child's left edge.
 */
package talberex.allsocialmediaapps.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

/** Lays its children left to right and wraps them into a new row when a row is full (tags, history chips). */
class FlowLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    private var rtl = false

    /** Lays the rows out from the right (right-to-left languages). */
    fun setRtl(rtl: Boolean) {
        this.rtl = rtl
        // Only onLayout reads rtl, so relaying out is enough to mirror the rows.
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val maxWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        // With an UNSPECIFIED width, measuring never wraps and every visible child lands on one
        // row.
        val unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
        var x = 0
        var rowHeight = 0
        var height = 0
        var widest = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
            val lp = child.layoutParams as MarginLayoutParams
            val w = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val h = child.measuredHeight + lp.topMargin + lp.bottomMargin
            // The x > 0 check keeps a child wider than the row on its own row instead of adding an
            // empty row. For example, with maxWidth 300 and widths 120, 120, 120, the third child
            // gives 240 + 120 > 300, so it wraps and height gains the first row's height.
            if (!unbounded && x > 0 && x + w > maxWidth) {
                height += rowHeight
                x = 0
                rowHeight = 0
            }
            x += w
            // widest is the longest row, so a single short row measures narrower than maxWidth
            // under AT_MOST.
            widest = maxOf(widest, x)
            rowHeight = maxOf(rowHeight, h)
        }
        // Adds the last row, which the loop never closes.
        height += rowHeight
        setMeasuredDimension(
            resolveSize(widest + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(height + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val maxRight = r - l - paddingRight
        var x = paddingLeft
        var y = paddingTop
        var rowHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            val lp = child.layoutParams as MarginLayoutParams
            val w = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val h = child.measuredHeight + lp.topMargin + lp.bottomMargin
            // Same rule as measuring: x starts at paddingLeft here, so the check matches x > 0
            // there.
            if (x > paddingLeft && x + w > maxRight) {
                x = paddingLeft
                y += rowHeight
                rowHeight = 0
            }
            // In rtl, x counts from the right edge. For example, width 400, x 16, w 100 and
            // leftMargin 4 give left 288.
            val left = if (rtl) r - l - x - w + lp.leftMargin else x + lp.leftMargin
            child.layout(left, y + lp.topMargin, left + child.measuredWidth, y + lp.topMargin + child.measuredHeight)
            x += w
            rowHeight = maxOf(rowHeight, h)
        }
    }

    /**
     * Both passes cast child params to MarginLayoutParams. Failing checkLayoutParams makes addView
     * convert other params through generateLayoutParams(p).
     */
    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams = MarginLayoutParams(context, attrs)
    override fun generateDefaultLayoutParams(): LayoutParams = MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
    override fun generateLayoutParams(p: LayoutParams?): LayoutParams = MarginLayoutParams(p)
    override fun checkLayoutParams(p: LayoutParams?): Boolean = p is MarginLayoutParams
}
