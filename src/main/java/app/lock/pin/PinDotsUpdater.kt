/*
 * Repaints four PIN dots from the entered text length and reports progress to the owning recycle
 * view's listener: onFinish with the text at exactly four characters, onPinChanged otherwise.
 */
package app.lock.pin

import talberex.allsocialmediaapps.R
import talberex.allsocialmediaapps.adapter.StringSelectListener
import talberex.allsocialmediaapps.view.LockPinCodeIndicatorView
import talberex.allsocialmediaapps.view.lock.LockPinCodeRecycleView

/**
 * PinDotsUpdater.kt
 * 입력된 PIN 길이(1~4)에 맞춰 원형 표시 4개를 갱신하고, 4자리가 입력되면 리스너에 알립니다.
 */

class PinDotsUpdater(private val recycleView: LockPinCodeRecycleView) : StringSelectListener {

    override fun onSelected(text: String) {
        updateIndicators(text.length)

        // Only a length of exactly 4 finishes, so a 5-character text would still report
        // onPinChanged.
        if (text.length == 4) recycleView.pinCodeListener?.onFinish(text) else recycleView.pinCodeListener?.onPinChanged()
    }

    private fun updateIndicators(length: Int) {
        recycleView.indicatorView?.apply {
            resetIndicators()

            // Each check is independent, so length 2 fills only dots 1 and 2, and any length above
            // 4 fills all four.
            if (length > 0) indicator1?.setBackgroundResource(R.drawable.bg_4a4a4a_round)
            if (length > 1) indicator2?.setBackgroundResource(R.drawable.bg_4a4a4a_round)
            if (length > 2) indicator3?.setBackgroundResource(R.drawable.bg_4a4a4a_round)
            if (length > 3) indicator4?.setBackgroundResource(R.drawable.bg_4a4a4a_round)
        }
    }
}
