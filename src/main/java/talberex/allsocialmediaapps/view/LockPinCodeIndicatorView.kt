/*
 * Inflates a row of four PIN indicator views and exposes them as public fields, so a lock screen
 * can restyle each one. resetIndicators puts all four back on the same bordered background;
 * changing their look otherwise is left to callers.
 */
package talberex.allsocialmediaapps.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import talberex.allsocialmediaapps.R

class LockPinCodeIndicatorView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs, 0) {
    private lateinit var rootView: View
    var indicator1: View? = null
    var indicator2: View? = null
    var indicator3: View? = null
    var indicator4: View? = null

    init {
        val layoutId = R.layout.layout_lock_pin_code_indicator_view
        rootView = LayoutInflater.from(context).inflate(layoutId, this, true)
        indicator1 = rootView.findViewById(R.id.indicator_1)
        indicator2 = rootView.findViewById(R.id.indicator_2)
        indicator3 = rootView.findViewById(R.id.indicator_3)
        indicator4 = rootView.findViewById(R.id.indicator_4)
    }

    /**
     * Every indicator gets the same drawable whatever its current state, so calling this twice
     * changes nothing further.
     */
    fun resetIndicators() {
        indicator1?.setBackgroundResource(R.drawable.bg_4a4a4a_round_border2)
        indicator2?.setBackgroundResource(R.drawable.bg_4a4a4a_round_border2)
        indicator3?.setBackgroundResource(R.drawable.bg_4a4a4a_round_border2)
        indicator4?.setBackgroundResource(R.drawable.bg_4a4a4a_round_border2)
    }

}
