/*
 * Routes clicks from several adapters and dialogs through one View.OnClickListener chosen by an
 * integer type code, casting target and arg to the classes that branch expects. Code 0 reports an
 * app item as unchecked, 1 opens the website edit dialog for a child item, 2 asks RecentAdapter's
 * listener to open a position, 3 dismisses a dialog and winds down the browser session, and any
 * other code cancels and closes a bottom sheet. Each type must be built with matching target and
 * arg classes, or the cast fails with ClassCastException when the view is clicked.
 */
package talberex.allsocialmediaapps.adapter

import android.app.AlertDialog
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.util.concurrent.Executors
import talberex.allsocialmediaapps.activity.ClearBundleTask
import talberex.allsocialmediaapps.bean.AppSetChildBean
import talberex.allsocialmediaapps.dialog.CustomizeWebsiteDialog
import talberex.allsocialmediaapps.dialog.DialogActionListener
import talberex.allsocialmediaapps.dialog.DialogHost
import talberex.allsocialmediaapps.dialog.WebsiteEditListener
import talberex.allsocialmediaapps.util.TracePointUtil

class ActionClickListener(
    private val type: Int,
    private val target: Any?,
    private val arg: Any?
) : View.OnClickListener {
    
    override fun onClick(v: View) {
        when (type) {
            0 -> {
                val adapter = target as AppAdapter
                val holder = arg as AppAdapter.AppViewHolder
                // The position is read when the click happens, not when the row was bound, so the
                // lookup follows any moves made since binding.
                val item = adapter.items[holder.bindingAdapterPosition]
                if (item != null) {
                    adapter.listener?.onAppChecked(item, false)
                }
            }
            1 -> {
                val adapter = target as AppSetChildAdapter
                val item = arg as AppSetChildBean
                val now = System.currentTimeMillis()
                // Shares the static lastShownTime with every other opener of this dialog, so it
                // opens at most once per second; a click 500 ms after the last opening fails the
                // 1000 ms test and is ignored.
                if (now - CustomizeWebsiteDialog.lastShownTime >= 1000L) {
                    CustomizeWebsiteDialog.lastShownTime = now
                    // These static fields are set before show so the dialog can reach them, and
                    // each later opening overwrites them.
                    CustomizeWebsiteDialog.repository = adapter.listener
                    CustomizeWebsiteDialog.website = item
                    adapter.context?.let {
                        CustomizeWebsiteDialog.show(
                            focus = true,
                            context = it,
                            title = item.name,
                            message = item.url,
                            website = item,
                            listener = WebsiteEditListener(item, adapter.listener)
                        )
                    }
                }
            }
            2 -> {
                val adapter = target as RecentAdapter
                val holder = arg as RecentAdapter.RecentViewHolder
                adapter.listener?.onOpen(holder.bindingAdapterPosition)
            }
            3 -> {
                val dialog = target as AlertDialog
                val host = arg as DialogHost?
                dialog.dismiss()
                host?.activity?.let { activity ->
                    Executors.newSingleThreadExecutor().execute(ClearBundleTask())
                    val site = activity.currentSite ?: return
                    // The stored thisDuration is reported first, and only then replaced by the
                    // time since the last resume, floored at 1 ms, so an elapsed time of 0 is
                    // stored as 1.
                    TracePointUtil.reportDuration(
                        activity,
                        site.url,
                        site.category,
                        site.thisDuration
                    )
                    site.thisDuration =
                        maxOf(System.currentTimeMillis() - activity.lastResumeTime, 1L)
                    site.addTimes()
                    activity.pageViewModel.recordDuration(site)
                    activity.pageViewModel.removeAllTab()
                    activity.closing = true
                    activity.clearBrowsingData()
                }
            }
            else -> {
                val sheet = arg as BottomSheetDialog
                val listener = target as DialogActionListener?
                listener?.onCancel()
                sheet.dismiss()
            }
        }
    }
}
