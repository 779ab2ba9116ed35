/*
 * Wraps NestedScrollView so scrolling can be switched off. While scrollEnabled is false, every
 * touch is intercepted and consumed here, so neither the view nor its children react. Scroll
 * changes go to a ScrollPositionListener given this view.
 */
package talberex.allsocialmediaapps.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import app.debug.AdDebug
import androidx.core.widget.NestedScrollView

class CustomScrollView(
    context: Context,
    attrs: AttributeSet
) :
    NestedScrollView(context, attrs) {
    var yLocation = 0

    init {

        setOnScrollChangeListener(ScrollPositionListener(this))
    }

    var scrollEnabled = true
        set(value) {
            AdDebug.log("", "", "")
            field = value
        }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return if (scrollEnabled) super.onInterceptTouchEvent(ev) else true
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return if (scrollEnabled) super.onTouchEvent(ev) else true
    }

    companion object {

        const val DEFAULT_STYLE_ATTR = 0
    }
}
