/*
 * Saves the edited website entry through the website source, if one is set, and then, on the main
 * thread, shows a success toast and closes the dialog.
 */
package talberex.allsocialmediaapps.util

import android.content.Context
import androidx.appcompat.app.AlertDialog
import app.db.WebsiteDataInitializer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import talberex.allsocialmediaapps.R
import talberex.allsocialmediaapps.bean.TestWebsiteBean

suspend fun setAppDataChecked(
    context: Context,
    checkedBean: TestWebsiteBean,
    dialog: AlertDialog,
) {
    checkedBean.let {
        // The safe call skips the update when there is no source, but the success toast is still
        // shown.
        WebsiteDataInitializer.getWebsiteSource()?.update(context, it)
    }
    withContext(Dispatchers.Main) {
        ToastHelper.showDefaultToast(context.getString(R.string.success))
        dialog.dismiss()
    }
}
