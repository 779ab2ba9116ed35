/*
 * Confirm button handler for a bottom-sheet language picker: it hands the picker's current
 * selection to the toolbar callback and then closes the sheet.
 */
package talberex.allsocialmediaapps.view

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import talberex.allsocialmediaapps.view.language.LanguageDialogRecycleView

class LanguageConfirmClickListener(private val languageView: LanguageDialogRecycleView,
                                   private val dialog: BottomSheetDialog,
                                   callback: ToolbarListener?): View.OnClickListener{

    private val callback: ToolbarListener? = callback

    override fun onClick(v: View?) {
        val item = languageView.selectItem
        // With nothing selected, or with no callback, the dialog still closes and no one is
        // notified.
        if (item != null) {
            callback?.onItemAction(item)
        }
        dialog.dismiss()
    }
}
