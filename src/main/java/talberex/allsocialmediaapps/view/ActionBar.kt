/*
 * Inflates a shared action bar layout into this LinearLayout and keeps references to its icons,
 * labels, message badges and search field, so screens can show, hide and wire them. The init block
 * fills every reference before any other method can run. Search events are routed to helper
 * objects that receive this bar: clear-icon clicks, editor actions and text changes. Clicks on the
 * icons and the right label are wired separately through setOnClickListener, and clicks on the
 * content area through setViewClick.
 */
package talberex.allsocialmediaapps.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.animation.ActionClickListener2 as MyClickListener
import talberex.allsocialmediaapps.R

class ActionBar(
    context: Context,
    attrs: AttributeSet
) : LinearLayout(context, attrs, DEFAULT_STYLE_ATTR) {
    /**
     * Holds the result of inflate with attachToRoot set to true, which is this bar itself, so
     * every lookup searches the bar's own children.
     */
    private lateinit var rootView: View
    lateinit var actionbarContent: View
    /**
     * The view fields are nullable because findViewById returns null when the layout lacks an id,
     * and every use goes through a null-checked call.
     */
    var leftIcon: ImageView? = null
    var leftTextView: TextView? = null
    var rightIcon1: ImageView? = null
    var rightIcon2: ImageView? = null
    var rightIcon3: ImageView? = null
    var newMsgTextView: TextView? = null
    var newMsgTextView2: TextView? = null
    var newMsgRedPoint: View? = null
    var rightTextView: TextView? = null

    var searchEditText: EditText? = null
    var searchIcon: ImageView? = null
    var searchClear: ImageView? = null

    init {
        val rootLayout = R.layout.layout_actionbar
        rootView = LayoutInflater.from(context).inflate(rootLayout, this, true)
        actionbarContent = rootView.findViewById(R.id.actionbar_content)
        leftIcon = rootView.findViewById(R.id.actionbar_iv_left)
        leftTextView = rootView.findViewById(R.id.actionbar_tv_left)
        rightIcon1 = rootView.findViewById(R.id.actionbar_iv_right_1)
        rightIcon2 = rootView.findViewById(R.id.actionbar_iv_right_2)
        rightIcon3 = rootView.findViewById(R.id.actionbar_iv_right_3)
        newMsgTextView = rootView.findViewById(R.id.actionbar_tv_in_right_2)
        newMsgTextView2 = rootView.findViewById(R.id.actionbar_tv_in_right_3)
        newMsgRedPoint = rootView.findViewById(R.id.actionbar_view_red_point)
        rightTextView = rootView.findViewById(R.id.actionbar_tv_right)
        searchEditText = rootView.findViewById(R.id.actionbar_et_search)
        searchIcon = rootView.findViewById(R.id.actionbar_iv_search)
        searchClear = rootView.findViewById(R.id.actionbar_iv_clear)
        // The clear icon's clicks go to ActionClickListener2 with this bar and the value 10;
        // setOnClickListener never touches searchClear.
        searchClear?.setOnClickListener(MyClickListener(this, 10))
        searchEditText?.setOnEditorActionListener(SearchEditorActionListener(this))
        searchEditText?.addTextChangedListener(SearchTextWatcher(this))
    }

    /**
     * Returns the new height in pixels: getDimension resolves dp_38 to a float pixel value and
     * toInt truncates it, so a 99.75 px dimension becomes 99.
     */
    fun resetContentHeight(): Int {
        var lp = actionbarContent.layoutParams
        lp.height = resources.getDimension(R.dimen.dp_38).toInt()
        // Assigning layoutParams back makes the view request a new layout, which changing lp alone
        // would not do.
        actionbarContent.layoutParams = lp
        invalidate()
        return lp.height
    }

    /**
     * newMsgTextView2 and searchClear keep their current visibility, and nothing here sets any
     * view back to VISIBLE.
     */
    fun hideAllViews() {
        leftIcon?.visibility = View.GONE
        leftTextView?.visibility = View.GONE
        rightIcon1?.visibility = View.GONE
        rightIcon2?.visibility = View.GONE
        rightIcon3?.visibility = View.GONE
        newMsgTextView?.visibility = View.GONE
        newMsgRedPoint?.visibility = View.GONE
        rightTextView?.visibility = View.GONE
        searchEditText?.visibility = View.GONE
        searchIcon?.visibility = View.GONE
    }

    /**
     * The size is taken in raw pixels, not sp, so pass a value already scaled for the screen.
     */
    fun setNewMsg2TextSize(size: Float) {
        newMsgTextView2?.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
    }

    /**
     * A null listener is ignored and existing listeners stay. Super is not called, so the bar
     * itself gets no listener, and one listener serves six child views, telling them apart by the
     * view it receives.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        listener?.let {
            leftIcon?.setOnClickListener(listener)
            rightIcon1?.setOnClickListener(listener)
            rightIcon2?.setOnClickListener(listener)
            rightIcon3?.setOnClickListener(listener)
            rightTextView?.setOnClickListener(listener)
            searchIcon?.setOnClickListener(listener)
        }
    }

    /**
     * Only the content area gets this listener, unlike setOnClickListener, which targets the icons
     * and the right label.
     */
    fun setViewClick(listener: OnClickListener) {
        actionbarContent.setOnClickListener(listener)
    }

    companion object {

        const val DEFAULT_STYLE_ATTR = 0
    }
}
