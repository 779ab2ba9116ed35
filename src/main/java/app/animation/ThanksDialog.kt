/*
 * Builds a thank-you dialog whose description puts the app name into the thanks_for_love string.
 * Its OK button and dismissal go to the shared listener classes. Create it with
 * ThanksDialogFactory.create, which sets the layout before initViews, so the view lookups find
 * their targets.
 */
package app.animation

import android.app.Activity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import talberex.allsocialmediaapps.R

/**
 * Thank-you dialog built from the rate_dialog_thanks layout, showing the app name.
 */
class ThanksDialog(
    val activity: Activity,
    private val appName: String,
    val callback: DismissListener?
) : BaseDialog(activity) {

    companion object {
        const val defaultFlag = 0
    }

    object ThanksDialogFactory {
        @JvmStatic
        fun create(
            activity: Activity,
            appName: String,
            callback: DismissListener?
        ): ThanksDialog {
            val dialog = ThanksDialog(activity, appName, callback).apply {
                setContentView(R.layout.rate_dialog_thanks)
                initViews()
            }
            return dialog
        }
    }

    private fun initViews() {
        // Unlike RateDialog, a tap outside closes this dialog, and that still reaches the callback
        // through the dismiss listener.
        setCanceledOnTouchOutside(true)
        // set dialog description
        findViewById<AppCompatTextView>(R.id.tv_description)?.run {

            val desc_raw = activity.getString(R.string.thanks_for_love)

            // format treats the string as a format pattern, putting appName into its placeholder.
            text = desc_raw.format(appName)
        }

        findViewById<View>(R.id.tv_ok)?.setOnClickListener(ThanksClickListener(this, 0))

        setOnDismissListener(ThanksDismissListener(this))
    }

}
