/*
 * Routes a view click to one action chosen by the integer type fixed at construction. Each branch
 * casts the untyped target to the class it expects and calls into it, so a target of the wrong
 * class for its type throws ClassCastException when clicked.
 */
package app.animation

import android.app.Activity
import android.view.View
import app.config.AppHelper
import app.util3.KeyboardUtils
import languagemodel.PinCodeItem
import talberex.allsocialmediaapps.activity.AppFolderPopupActivity
import talberex.allsocialmediaapps.activity.AppSetActivity
import talberex.allsocialmediaapps.activity.SearchActivity
import talberex.allsocialmediaapps.adapter.AppFolderAdapter
import talberex.allsocialmediaapps.adapter.PinCodeAdapter
import talberex.allsocialmediaapps.dialog.CallbackAlertDialog
import talberex.allsocialmediaapps.view.ActionBar

/**
 * type picks the branch; any value outside 0 to 9 falls through to the ActionBar case at the end.
 */
class ActionClickListener2(val target: Any, val type: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (type) {
            // For the rating dialog, state 2 leads to showRating(1) and any other state leads to
            // showRating(2).
            0 -> {
                val rateDialog = target as RateDialog2
                if (rateDialog.state == 2) {
                    rateDialog.showRating(1)
                } else {
                    rateDialog.showRating(2)
                }
            }
            // Forwards to the activity's own click handler as though the action bar's right text
            // view had been tapped; a null action bar passes null.
            1 -> {
                val activity = target as AppFolderPopupActivity
                activity.onClick(activity.actionBar?.rightTextView)
            }
            2 -> {
                val activity = target as AppSetActivity
                activity.nextGuideStep()
            }
            3 -> {
                // Clear the query, empty the results and leave search mode
                val activity = target as SearchActivity
                activity.actionBar?.searchEditText?.setText("")
                activity.searchResultFragment?.adapter?.updateResults(ArrayList())
                activity.suppressSearch = false
                activity.performSearch("", false)
                KeyboardUtils.hideKeyboard(activity, activity.currentFocus)
            }
            4 -> {
                (target as com.google.android.material.bottomsheet.BottomSheetDialog).dismiss()
            }
            5 -> {
                val adapter = target as AppFolderAdapter
                adapter.listener?.onAddRequested()
            }
            6 -> {
                // Remove the last entered character
                val adapter = target as PinCodeAdapter
                // Backspace on the PIN input: an empty input changes nothing and the listener is
                // not called; for example, "12" becomes "1" and the listener receives "1".
                if (adapter.inputText.length > 0) {
                    val substring = adapter.inputText.dropLast(1)
                    adapter.inputText = substring
                    // Removing the final character disables and redraws the last display item,
                    // which must be a PinCodeItem or the cast throws; the listener then receives
                    // the empty string.
                    if (substring.length == 0) {
                        val displayItems = adapter.displayItems
                        val pinCodeItem = displayItems[displayItems.size - 1] as PinCodeItem
                        pinCodeItem.enabled = false
                        adapter.notifyItemChanged(adapter.displayItems.size - 1)
                    }
                    adapter.listener?.onSelected(adapter.inputText)
                }
            }
            7 -> {
                val dialog = target as CallbackAlertDialog
                dialog.dismiss()
            }
            8 -> {
                val activity = target as Activity
                AppHelper.showRateDialog(true, activity)
            }
            9 -> (target as androidx.appcompat.app.AlertDialog).dismiss()
            else -> {
                val actionBar = target as ActionBar
                actionBar.searchEditText?.setText("")
            }
        }
    }
}
