/*
 * Result handler for the edit mode of CustomizeWebsiteDialog that writes a changed name or URL to
 * the repository and refreshes the list on dismiss.
 */
package talberex.allsocialmediaapps.dialog

import listener.BaseEventListener
import talberex.allsocialmediaapps.db.bean.WebsiteData

class WebsiteEditListener(private val website: WebsiteData, private val repository: BaseEventListener?) :
    CustomizeWebsiteDialog.ResultCallback {
    override fun onResult(result: Pair<String, String>) {
        // An unchanged pair skips the update, but the dialog is still dismissed.
        if (result.first != website.name || result.second != website.url) {
            // The edit goes into a new WebsiteData built by copy(website), not into the passed-in
            // object.
            val data = WebsiteData().copy(website)
            data.name = result.first
            data.url = result.second
            repository?.updateWebsite(data)
        }
        CustomizeWebsiteDialog.dialog.dismiss()
    }

    override fun onDismiss() {
        // Refreshes whether or not anything was updated.
        repository?.notifyChanged(true)
    }
}
