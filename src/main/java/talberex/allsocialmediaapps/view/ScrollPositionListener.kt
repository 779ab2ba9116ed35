/*
 * Copies the vertical scroll offset of the view it is attached to into CustomScrollView.yLocation
 * and ignores horizontal movement.
 */
package talberex.allsocialmediaapps.view

import android.view.View

class ScrollPositionListener(private val scrollView: CustomScrollView) :
    View.OnScrollChangeListener {
    override fun onScrollChange(v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        scrollView.yLocation = scrollY
    }
}
