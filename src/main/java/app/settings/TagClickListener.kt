/*
 * Works only on the tapped tag's own data: the KVData is read from its Ref at tap time, while the
 * TextView and map entry are fixed when the listener is made.
 */
package app.settings

import android.graphics.Color
import android.view.View
import android.widget.TextView
import app.common.support.AppUtils
import kotlin.jvm.internal.Ref
import talberex.allsocialmediaapps.R
import talberex.allsocialmediaapps.activity.feedback.FeedbackActivity
import talberex.allsocialmediaapps.bean.KVData

/** A feedback tag tapped: toggles its selection and look; the "suggest a feature" tag shows the feature line. */
class TagClickListener(
    private val selectedData: Ref.ObjectRef<KVData>,
    private val textView: TextView,
    private val entry: Map.Entry<Int, KVData>,
    private val activity: FeedbackActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val kvData = selectedData.element
        kvData.isSel = !kvData.isSel
        // Selected tags show white text on blue; unselected ones go back to dark gray on the light
        // background.
        if (kvData.isSel) {
            textView.setTextColor(Color.WHITE)
            textView.setBackgroundResource(R.drawable.bg_blue_corner8)
        } else {
            textView.setTextColor(Color.DKGRAY)
            textView.setBackgroundResource(R.drawable.bg_e3e7ef_corner8)
        }
        // Only the entry keyed 2 changes the feature line and the hint; any other tag leaves them
        // alone.
        if (entry.key == 2) {
            if (kvData.isSel) {
                activity.featureWantView?.visibility = View.VISIBLE
                activity.contentEditText?.hint = ""
            } else {
                activity.featureWantView?.visibility = View.GONE
                activity.contentEditText?.hint =
                    String.format(activity.getString(R.string.please_tell_more), AppUtils.decryptText(""))
            }
        }
        // Runs after every toggle, whichever tag it was.
        activity.validateInput()
    }
}
