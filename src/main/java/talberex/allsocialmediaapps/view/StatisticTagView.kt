/*
 * Shows one statistics tag: a pie chart, an icon over a background view, a name and a duration
 * line, all found in an inflated layout. The constructor also prepares an animator on the icon
 * background, but does not start it. That animator drives three properties together, two from 1 to
 * scale and one from 0 to 1. setData feeds a single entry to the chart. setShowDuration and
 * setShowTimes both write the same duration text, so whichever runs last wins.
 */
package talberex.allsocialmediaapps.view

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.common.support.AppUtils
import talberex.allsocialmediaapps.R
import talberex.allsocialmediaapps.chart.PieChart
import talberex.allsocialmediaapps.chart.bean.PieEntry

class StatisticTagView(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs, 0) {

    private lateinit var rootView: View
    private var pieChart: PieChart? = null
    var tagIcon: ImageView? = null
    private lateinit var tagIconBg: View
    var tagName: TextView? = null
    private var tagDuration: TextView? = null
    var active = false
    lateinit var animator : ObjectAnimator
    /**
     * Read once while the constructor builds the animator; assigning it afterwards does not change
     * the animator's end values.
     */
    var scale = 1.4210526F

    init {
        rootView = LayoutInflater.from(getContext())
            .inflate(R.layout.layout_statistic_tag_view, this, true)

        tagIconBg = rootView.findViewById(R.id.tag_icon_bg)
        pieChart = rootView.findViewById(R.id.pie_chart)
        tagIcon = rootView.findViewById(R.id.tag_icon)
        tagName = rootView.findViewById(R.id.tag_name)
        tagDuration = rootView.findViewById(R.id.tag_duration)
        // The three property names are obtained from AppUtils.decryptText rather than written as
        // literals.
        val width = PropertyValuesHolder.ofFloat(AppUtils.decryptText(""), 1f,scale)
        val height = PropertyValuesHolder.ofFloat(AppUtils.decryptText(""), 1f,scale)
        val alpha = PropertyValuesHolder.ofFloat(AppUtils.decryptText(""), 0f,1F)
        // Nothing here starts the animator; callers start it through the public animator field.
        animator = ObjectAnimator.ofPropertyValuesHolder(tagIconBg,width,height,alpha)


}

/**
 * A null entry or a missing chart view is ignored; otherwise the chart gets a new one-element list
 * holding entry.
 */
fun setData(entry: PieEntry?) {
    if (entry != null) {
        val chart = pieChart
        if (chart != null) {
            PieChart.setData(chart, mutableListOf(entry))
        }
    }
}

fun setShowDuration(duration: String) {
    tagDuration?.text = duration
}

/**
 * Counts up to 1, including zero and negatives, use the one_time format, and counts below 1000 use
 * x_time with the raw count. From 1000 on, x_time shows the count after integer division by 1000,
 * so 2500 shows as 2 and 999 as 999.
 */
fun setShowTimes(duration: Int) {
    val text : String = when {
        duration <=1 -> {
            val format = context.getString(R.string.one_time)
            String.format(format, duration.toString())
        }
        duration < 1000 -> {
            val format = context.getString(R.string.x_time)
            String.format(format, duration.toString())
        }
        else -> {
            val format = context.getString(R.string.x_time)
            String.format(format, (duration/1000).toString())
        }
    }
    tagDuration?.text = text
}

}
