/*
 * Runs one of four tasks chosen by kind, casting the target to match. Kind 0 toggles the browser's
 * current site in the my-apps list and shows a matching toast. Kind 1 pops in the main screen's
 * guide target. Kind 2 updates the feedback screen's permission counter. Any other kind opens the
 * add-website dialog for a search result fragment.
 */
package talberex.allsocialmediaapps.activity

import android.content.Context
import android.view.View
import app.common.support.AppUtils
import app.util3.MsgLogger
import talberex.allsocialmediaapps.activity.feedback.FeedbackActivity
import talberex.allsocialmediaapps.db.bean.MyAppData
import talberex.allsocialmediaapps.dialog.CustomizeWebsiteDialog
import talberex.allsocialmediaapps.fragment.SearchResultFragment
import talberex.allsocialmediaapps.fragment.SearchResultListener
import talberex.allsocialmediaapps.util.MessageLanguageUtils

class MultiActionRunnable(private val target: Any,
                          private val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val activity = target as BrowserActivity
                // With no current site there is nothing to toggle, so the run ends before the view
                // model is touched.
                val site = activity.currentSite ?: return
                try {
                    val runnable: Runnable
                    if (site.isInMyApp) {
                        activity.pageViewModel.removeMyApp(site)
                        runnable = ContextActionRunnable(activity, 2)
                    } else {
                        // A new entry has type 0 and holds the single site id, as a string, in
                        // websiteIds.
                        val myAppData = MyAppData().apply {
                            type = 0
                            websiteIds = site.id.toString()
                        }
                        activity.pageViewModel.addToMyApp(myAppData)
                        runnable = ContextActionRunnable(activity, 0)
                    }
                    activity.runOnUiThread(runnable)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    MsgLogger.log(activity, AppUtils.decryptText("") + ex.message)
                } finally {
                    // The flag is flipped in finally and published with postValue, which can be
                    // called from any thread.
                    site.isInMyApp = !site.isInMyApp
                    activity.pageViewModel.inMyApp.postValue(site.isInMyApp)
                }
            }

            1 -> {
                val context = target as MainActivity
                // The pivot is the top-right corner, or the top-left one in right-to-left layouts,
                // so the view grows out of that corner.
                context.guideTargetView?.pivotY = 0f
                val guideTargetView = context.guideTargetView
                if (MessageLanguageUtils.isRtlLayout(context)) {
                    guideTargetView?.pivotX = 0f
                } else {
                    guideTargetView?.pivotX = context.guideTargetView!!.width.toFloat()
                }
                // The view starts at 10% scale and near-zero alpha, then animates to full size and
                // opacity.
                context.guideTargetView?.apply {
                    scaleY = 0.1f
                    scaleX = 0.1f
                    alpha = 0.01f
                    animate()?.alpha(1f)?.scaleX(1.0f)?.scaleY(1.0f)?.start()
                    visibility = View.VISIBLE
                }
            }

            2 -> {
                val context = target as FeedbackActivity
                // The launch flag is cleared only when no request is pending; otherwise the count
                // drops by one, so it never goes below zero.
                if (context.permissionRequests == 0) {
                    context.launchingExternal = false
                }
                if (context.permissionRequests > 0) context.permissionRequests--
            }

            else -> {
                val fragment = target as SearchResultFragment
                val activity: Context? = fragment.context
                val callback = SearchResultListener(fragment)
                CustomizeWebsiteDialog.showAddDialog(activity, callback)
            }
        }
    }
}
