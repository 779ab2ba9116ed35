/*
 * Builds a rating prompt whose title contains the app name. Its two buttons and its dismissal go
 * to shared listener classes, each given a type code that picks its branch. Create it with
 * RateDialogFactory.create, which sets the layout and then calls initViews; the constructor alone
 * leaves the dialog with no content or listeners.
 */
package app.animation

import android.app.Activity
import android.view.View
import android.widget.TextView
import talberex.allsocialmediaapps.R

/**
 * Rating prompt built from the rate_dialog_ask layout.
 */
class RateDialog(
    activity: Activity,
    private val appName: String,
    val callback: Callback?
) : BaseDialog(activity) {

    companion object {
        const val defaultFlag = 0
    }

    interface Callback {
        fun onRate()

        fun onDismissed()

        fun onLater()
    }

    object RateDialogFactory {

        @JvmStatic
        fun create(
            activity: Activity,
            appName: String,
            callback: Callback?
        ): RateDialog {
            val dialog = RateDialog(activity, appName, callback).apply {
                setContentView(R.layout.rate_dialog_ask)
                initViews()
            }
            return dialog
        }
    }

    private fun initViews() {
        // Taps outside are ignored, so the prompt stays open until a button or another dismiss
        // path closes it.
        setCanceledOnTouchOutside(false)

        findViewById<TextView>(R.id.dia_tip_title)?.apply {
            text = this@RateDialog.context.getString(R.string.scanner_satisfied_tips, appName)
        }
        findViewById<View>(R.id.tv_ok)?.setOnClickListener(FeatureWantClickListener(this, 0))
        // ActionClickListener type 0 closes the dialog and then calls onRate.
        findViewById<View>(R.id.tv_improve)?.setOnClickListener(ActionClickListener(this, 0))

        // Runs on every dismissal, including the one from tv_improve, so onDismissed follows
        // onRate.
        setOnDismissListener(DismissDispatcher(this, 0))
    }

}
