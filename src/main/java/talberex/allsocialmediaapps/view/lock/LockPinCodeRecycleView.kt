/*
 * Lays out PIN keypad cells in a three-column grid, and its adapter forwards input to a
 * PinDotsUpdater built on this view. Other code assigns indicatorView and the lock listener.
 * clearPinCode wipes the typed input, disables the last cell and resets the indicator dots.
 */
package talberex.allsocialmediaapps.view.lock

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.lock.pin.OnLockPinCodeListener
import app.lock.pin.PinDotsUpdater
import languagemodel.PinCodeItem
import talberex.allsocialmediaapps.R
import talberex.allsocialmediaapps.adapter.PinCodeAdapter
import talberex.allsocialmediaapps.view.LockPinCodeIndicatorView

class LockPinCodeRecycleView : RecyclerView {

    @JvmField
    var indicatorView: LockPinCodeIndicatorView? = null
    @JvmField
    var pinCodeAdapter: PinCodeAdapter? = null
    /**
     * Property initializers run inside the constructor after super, so context is already set
     * here. The value is the dp_88 dimension in pixels times four.
     */
    @JvmField
    val pinCodeHeight = context.resources.getDimension(R.dimen.dp_88) * 4
    @JvmField
    var pinCodeListener: OnLockPinCodeListener? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        pinCodeAdapter = PinCodeAdapter(context)
        this.adapter = pinCodeAdapter
        this.layoutManager =
            GridLayoutManager(context, 3)
        // Forced left-to-right so the keypad columns keep their order under right-to-left locales.
        this.layoutDirection = View.LAYOUT_DIRECTION_LTR
        pinCodeAdapter?.let {
            it.listener = PinDotsUpdater(this)
        }
    }

    fun setOnLockPinCodeListener(listener: OnLockPinCodeListener?) {
        this.pinCodeListener = listener
    }

    fun clearPinCode() {
        pinCodeAdapter?.let {
            it.inputText = ""
            // Expects displayItems to be non-empty. Only the last cell is disabled and redrawn.
            val index = it.displayItems.size - 1
            (it.displayItems.get(index) as PinCodeItem).enabled = false
            it.notifyItemChanged(index)
        }
        indicatorView?.resetIndicators()
    }
}
