/*
 * Handles switch, keypad and confirm clicks by an integer type code, casting target and arg per
 * branch. Code 0 matches ItemClickListener's app-row handling, 1 adds a keypad digit to a PIN
 * adapter's input, 2 dismisses a dialog and may show a splash ad under a 500 ms click throttle,
 * and any other code confirms and closes a bottom sheet.
 */
package talberex.allsocialmediaapps.adapter

import android.app.AlertDialog
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import talberex.allsocialmediaapps.R
import talberex.allsocialmediaapps.activity.BrowserActivity
import talberex.allsocialmediaapps.dialog.DialogActionListener
import talberex.allsocialmediaapps.dialog.DialogHost
import talberex.allsocialmediaapps.util.ClickThrottle
import languagemodel.PinCodeItem

class SwitchClickListener(
    private val type: Int,
    private val target: Any?,
    private val arg: Any?
) : View.OnClickListener {
    
    override fun onClick(v: View) {
        when (type) {
            0 -> {
                val adapter = target as AppAdapter
                val holder = arg as AppAdapter.AppViewHolder
                val pos = holder.bindingAdapterPosition
                // An unbound holder reports a negative position, so the click is dropped.
                if (pos < 0) return
                val item = adapter.items[pos]
                when (item?.type) {
                    0 -> {
                        holder.actionCheck?.performClick()
                    }
                    1 -> {
                        adapter.listener?.onItemRemoved(pos)
                    }
                }
            }
            1 -> {
                val adapter = target as PinCodeAdapter
                val item = arg as PinCodeItem
                val display = adapter.displayItems
                // The last display entry is enabled on the first key press and redrawn only when
                // it changes. displayItems must not be empty here.
                if (!display[display.size - 1].enabled) {
                    display[display.size - 1].enabled = true
                    adapter.notifyItemChanged(adapter.displayItems.size - 1)
                }
                // Digits build up as text, for example an input of "12" plus value "3" becomes
                // "123", and the whole string goes to the listener.
                adapter.inputText = adapter.inputText + item.value
                adapter.listener?.onSelected(adapter.inputText)
            }
            2 -> {
                val dialog = target as AlertDialog
                val host = arg as DialogHost?
                // ignore repeated clicks within 500 ms
                val id = R.id.iv_new_tab
                // The timestamp is stored on every click, even on ignored ones. Clicks at 1000 and
                // 1400 ms give a gap of 400, so the second is ignored, and the window now starts
                // again from 1400.
                val last = ClickThrottle.lastClickTimes[id] ?: 0L
                val now = System.currentTimeMillis()
                ClickThrottle.lastClickTimes[id] = now
                if (now - last > 500L) {
                    dialog.dismiss()
                    host?.activity?.let { BrowserActivity.maybeShowSplashAd(it) }
                }
            }
            else -> {
                val sheet = arg as BottomSheetDialog
                val listener = target as DialogActionListener?
                listener?.onConfirm()
                sheet.dismiss()
            }
        }
    }
}
