/*
 * Builds a small view from a layout holding a text view and a delete icon, configured once from
 * two styled attributes: a display mode and a text. The mode decides which child views show, as
 * the existing comment lists. Values other than 0, 1 or 2 leave the visibilities from the inflated
 * layout unchanged. setIcon can later swap the delete icon between two drawables.
 */
package talberex.allsocialmediaapps.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.config.AppHelper
import talberex.allsocialmediaapps.R

class PinCodeTextView(context: Context, attrs: AttributeSet?): LinearLayout(context, attrs, 0) {

    private var mode = 0
    private var text : String? = null
    private lateinit var textView : TextView
    private lateinit var deleteIcon : ImageView


    init {
        if (attrs!=null){
            val ty = getContext().obtainStyledAttributes(attrs, AppHelper.pinCodeAttrs)
            // Mode is at index 1 and defaults to 0 (text only). Text is at index 0 and may be
            // null, which mode 0 shows as an empty string.
            mode = ty.getInt(1, 0)
            text = ty.getString(0)
            // The TypedArray is recycled right after both values are copied out, since nothing
            // reads it again.
            ty.recycle()
        }
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.layout_pin_code_textview, this, true)
        textView = view.findViewById(R.id.pin_code_text_view)
        deleteIcon = view.findViewById(R.id.pin_code_delete)
        // 0: text only, 1: empty text with delete icon, 2: nothing shown
        when(mode){
            0 -> {
                textView.visibility = View.VISIBLE
                deleteIcon.visibility = View.GONE
                textView.text = text?:""
            }
            1 -> {
                textView.visibility = View.VISIBLE
                deleteIcon.visibility = View.VISIBLE
                textView.text = ""
            }
            2 -> {
                textView.visibility = View.GONE
                deleteIcon.visibility = View.GONE
            }
        }
    }

    /**
     * Any positive value selects ic_delete_ash1, while zero and negatives select ic_delete_ash0.
     * For example, setIcon(3) gives ash1 and setIcon(0) gives ash0.
     */
    fun setIcon(value : Int){
        if (value>0){
            deleteIcon.setImageResource(R.drawable.ic_delete_ash1)
        }else{
            deleteIcon.setImageResource(R.drawable.ic_delete_ash0)
        }
    }
}
