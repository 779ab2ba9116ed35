/*
 * Routes clicks for many screens through one View.OnClickListener. The constructor's type code
 * picks a branch in onClick, and that branch casts target to the class it expects and calls into
 * it. Branches close dialogs and notify their callbacks, forward a rating score, drive activities
 * and adapter listeners, open a website dialog or close a bottom sheet. If target is not the class
 * its type expects, the cast throws ClassCastException when the user clicks.
 */
package app.animation

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import app.common.support.AppUtils
import app.util3.KeyboardUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import talberex.allsocialmediaapps.activity.LanguageChooseActivity
import talberex.allsocialmediaapps.activity.StatisticActivity
import talberex.allsocialmediaapps.activity.feedback.FeedbackActivity
import talberex.allsocialmediaapps.adapter.AppAdapter
import talberex.allsocialmediaapps.adapter.ImageListAdapter
import talberex.allsocialmediaapps.adapter.SearchResultAdapter
import talberex.allsocialmediaapps.adapter.SearchResultAddListener
import talberex.allsocialmediaapps.constant.StatisticTypeEnum
import talberex.allsocialmediaapps.dialog.CustomizeWebsiteDialog
import talberex.allsocialmediaapps.dialog.AddResultCallback

class ActionClickListener(
    private val target: Any,
    private val type: Int
) : View.OnClickListener {
    /**
     * Any type outside 0 to 8 falls to the else branch, which treats target as a
     * BottomSheetDialog.
     */
    override fun onClick(v: View) {
        when (type) {
            // The dialog closes before onRate is called; if the callback is null, the dialog only
            // closes.
            0 -> (target as RateDialog).let { dialog ->
                    dialog.dismiss()
                    dialog.callback?.onRate()
                }
            1 -> (target as RateDialog2).let { dialog ->
                    val result = dialog.state
                    // A state of zero or less means no score is set, so the tap does nothing and
                    // the dialog stays open.
                    if (result > 0) {
                        val listener = dialog.callback
                        // Only a score of 5 goes on to launch an intent. For example, state 3
                        // calls onError(3), then onResult with the third text ending in "3", then
                        // closes the dialog.
                        if (result != 5) {
                            listener.onError(result)
                            listener.onResult(
                                AppUtils.decryptText(""),
                                AppUtils.decryptText(""),
                                AppUtils.decryptText("") + dialog.state
                            )
                        } else {
                            listener.onProgress(result)
                            listener.onResult(
                                AppUtils.decryptText(""),
                                AppUtils.decryptText(""),
                                AppUtils.decryptText("") + dialog.state
                            )
                            val pkg = AppUtils.decryptText("")
                            val url = AppUtils.decryptText("") + dialog.activity.packageName
                            try {
                                val cReceiver = Intent(
                                    AppUtils.decryptText(""),
                                    Uri.parse(url)
                                )
                                // The first attempt limits the intent to pkg; if starting it
                                // throws, the catch block retries.
                                cReceiver.setPackage(pkg)
                                dialog.activity.startActivity(cReceiver)
                            } catch (e: Exception) {
                                e.printStackTrace()
                                // retry without the package restriction
                                try {
                                    val cReceiver = Intent(
                                        AppUtils.decryptText(""),
                                        Uri.parse(url)
                                    )
                                    // The retry drops the package limit and adds
                                    // FLAG_ACTIVITY_NEW_TASK. A second failure is only printed, so
                                    // the tap does not crash.
                                    cReceiver.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    dialog.activity.startActivity(cReceiver)
                                } catch (ex: Exception) {
                                    ex.printStackTrace()
                                }
                            }
                        }
                        // Runs for every positive score, whether or not the launch worked.
                        dialog.dismiss()
                    }
                }
            2 -> (target as LanguageChooseActivity).let { activity ->
                    activity.hideHintAnimation()
                }
            3 -> (target as StatisticActivity).let { activity ->
                    activity.statisticType = StatisticTypeEnum.USAGE
                    activity.loadUsageData()
                }
            4 -> (target as FeedbackActivity).let { activity ->
                    KeyboardUtils.hideKeyboard(activity, activity.contentEditText)
                }
            5 -> (target as AppAdapter).let { adapter ->
                    adapter.listener?.onAppAddClick(v)
                }
            6 -> (target as ImageListAdapter).let { adapter ->
                    adapter.listener?.onAddRequested()
                }
            7 -> (target as SearchResultAdapter).let { adapter ->
                    val fragment = adapter.fragment
                    val context = fragment?.context
                    val resultCallback = SearchResultAddListener(adapter)
                    // ignore taps within a second of the previous one
                    if (CustomizeWebsiteDialog.lastShownTime <= 0L ||
                        System.currentTimeMillis() - CustomizeWebsiteDialog.lastShownTime >= 1000L
                    ) {
                        // The time is saved before the context check, so taps within the next
                        // second are ignored even if nothing was shown. For example, after a tap
                        // at 5000 ms, a tap at 5800 is ignored and a tap at 6000 passes.
                        CustomizeWebsiteDialog.lastShownTime = System.currentTimeMillis()

                        resultCallback.markDismissed(false)
                        // repository is a static field, so each accepted tap replaces the previous
                        // adapter's listener.
                        CustomizeWebsiteDialog.repository = resultCallback
                        if (context != null) {
                            CustomizeWebsiteDialog.show(
                                false,
                                context,
                                null,
                                null,
                                null,
                                AddResultCallback(resultCallback, context)
                            )
                        }
                    }
                }
            8 -> (target as Activity).let { activity ->
                    val url = AppUtils.decryptText("")
                    AppUtils.showNoSupportWebDialog(activity, url, null)
                }
            else -> (target as BottomSheetDialog).let { dialog ->
                    dialog.dismiss()
                }
        }
    }
}
