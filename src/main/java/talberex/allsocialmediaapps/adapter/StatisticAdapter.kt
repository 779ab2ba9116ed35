/*
 * Shows per-app statistics in a RecyclerView, inflating the horizontal layout when layoutType is 0
 * and the vertical one otherwise. updateStatistics records the display mode, diffs the old and new
 * lists with ListDiffCallback on the calling thread, swaps in the new list and dispatches the
 * changes. Full binds go through bindStatistic, which reads the bean. Payload binds read a Bundle
 * and update only the description and percent text. Both paths format counts and durations the
 * same way.
 */
package talberex.allsocialmediaapps.adapter

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ImageLoadHelper
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.common.support.AppUtils.Companion.decryptText
import talberex.allsocialmediaapps.R
import talberex.allsocialmediaapps.bean.StatisticBean
import talberex.allsocialmediaapps.constant.StatisticTypeEnum
import app.ads.util.AppUtils.Companion.formatDuration

class StatisticAdapter(val context: Activity, private val layoutType: Int) : RecyclerView.Adapter<StatisticAdapter.StatisticViewHolder>() {

    /**
     * updateStatistics replaces this list, while assigning it directly sends no change
     * notifications.
     */
    var statistics: List<StatisticBean> = ArrayList()
    /**
     * Set by updateStatistics, and read by payload binds whose Bundle carries no statistic-type
     * key.
     */
    private var displayType: StatisticTypeEnum = StatisticTypeEnum.USAGE

    /**
     * Each lookup is nullable and each use is a safe call, so a layout lacking one of these views
     * just skips that field.
     */
    class StatisticViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var itemLayout: View? = view.findViewById(R.id.item_layout)
        var appName: TextView? = view.findViewById(R.id.app_name)
        var appIcon: ImageView? = view.findViewById(R.id.app_icon)
        var appIconText: TextView? = view.findViewById(R.id.app_icon_text)
        var appDescription: TextView? = view.findViewById(R.id.app_des)
        var appPercent: TextView? = view.findViewById(R.id.app_percent)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatisticViewHolder {
        return StatisticViewHolder(
            LayoutInflater.from(context).inflate(
                if (layoutType == 0) R.layout.listitem_statistic_horizontal
                else R.layout.listitem_statistic_vertical,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: StatisticViewHolder, position: Int) {
        bindStatistic(holder, position)
    }

    override fun onBindViewHolder(holder: StatisticViewHolder, position: Int, payloads: MutableList<Any>) {
        val keyStatistic = decryptText("")
        if (payloads.isNotEmpty()) {
            // Only the first payload is read, and the cast assumes the diff callback supplied a
            // Bundle.
            val diff = payloads[0] as Bundle

            if (diff.containsKey(keyStatistic)) {
                // When the type key is present, it alone picks between count and duration,
                // ignoring displayType, and numeric keys that are absent read as 0.
                val statisticType = StatisticTypeEnum.fromString(diff.getString(keyStatistic))
                val screenTime = diff.getLong(decryptText(""))
                val screenTimes = diff.getInt(decryptText(""))

                if (statisticType == StatisticTypeEnum.TIMES) {
                    // Counts above 1000 are shown in thousands by integer division, so 2500 shows
                    // 2 with x_time. Counts from 2 to 1000 show as they are, and 1 or less uses
                    // one_time.
                    holder.appDescription?.text = if (screenTimes > 1) {
                        if (screenTimes> 1000) {
                            String.format(context.getString(R.string.x_time), (screenTimes / 1000).toString())
                        } else {
                            String.format(context.getString(R.string.x_time), screenTimes.toString())
                        }
                    } else {
                        String.format(context.getString(R.string.one_time), screenTimes.toString())
                    }
                } else {
                    holder.appDescription?.text = formatDuration(context, screenTime)
                }
            } else {
                // Without a type key, each field applies only if it matches the mode from the last
                // updateStatistics call.
                if (diff.containsKey(decryptText("")) && displayType == StatisticTypeEnum.USAGE) {
                    holder.appDescription?.text = formatDuration(context, diff.getLong(decryptText("")))
                }
                if (diff.containsKey(decryptText("")) && displayType == StatisticTypeEnum.TIMES) {
                    val screenTimes = diff.getInt(decryptText(""))
                    holder.appDescription?.text = if (screenTimes > 1) {
                        if (screenTimes > 1000) {
                            String.format(context.getString(R.string.x_time), (screenTimes / 1000).toString())
                        } else {
                            String.format(context.getString(R.string.x_time), screenTimes.toString())
                        }
                    } else {
                        String.format(context.getString(R.string.one_time), screenTimes.toString())
                    }
                }
            }

            // A percent below 1, such as 0, shows the decryptText result instead of a number,
            // while 42 shows as 42%.
            if (diff.containsKey(decryptText(""))) {
                holder.appPercent?.text = if (diff.getInt(decryptText("")) < 1) decryptText("") else diff.getInt(decryptText("")).toString() + "%"
            }
        } else {
            bindStatistic(holder, position)
        }
    }

    private fun bindStatistic(holder: StatisticViewHolder, position: Int) {
        val statisticBean = statistics[position]

        statisticBean?.let {
            holder.appName?.text = it.name

            // In this path the mode comes from each bean's own displayType, not from the adapter
            // field.
            if (it.displayType == StatisticTypeEnum.TIMES) {
                holder.appDescription?.text =
                    if (it.times > 1) {
                        if (it.times > 1000) {
                            String.format(context.getString(R.string.x_time), (it.times / 1000).toString())
                        } else {
                            String.format(context.getString(R.string.x_time), it.times.toString())
                        }
                    } else {
                        String.format(context.getString(R.string.one_time), it.times.toString())
                    }
            } else {
                holder.appDescription?.text = formatDuration(context, it.duration)
            }

            holder.appPercent?.text = if (it.percent < 1) decryptText("") else it.percent.toString() + "%"

            // Beans whose category contains the decryptText marker get a generic background
            // showing the upper-cased first letter of the name instead of a loaded icon.
            if (it.category != null && it.category!!.contains(decryptText("")))
             {
                holder.appIcon?.setImageResource(R.drawable.bg_customize_website_icon)
                holder.appIconText?.visibility = View.VISIBLE
                holder.appIconText?.text = it.name?.first()?.uppercaseChar().toString()
            } else {
                // The letter must be hidden here because a recycled holder may still show it from
                // a letter row.
                holder.appIconText?.visibility = View.GONE
                ImageLoadHelper.loadIcon(context, holder.appIcon, it.icon, true)
            }

            // A new listener, built with 1, the adapter and this holder, replaces the old one on
            // every full bind.
            holder.itemLayout?.setOnClickListener(AdapterClickListener(1, this, holder))
        }
    }

    override fun getItemCount(): Int {
        return statistics.size
    }

    /**
     * A null list leaves the data untouched but still changes displayType, which later payload
     * binds rely on.
     */
    fun updateStatistics(statistics: List<StatisticBean>?, displayType: StatisticTypeEnum) {
        this.displayType = displayType

        if (statistics != null) {
            val diffCallback = ListDiffCallback(this.statistics, statistics, 1)
            // Passing true lets DiffUtil detect moved items.
            val diffResult = DiffUtil.calculateDiff(diffCallback, true)
            // The new list must be in place before dispatch, because the notify calls trigger
            // binds that read statistics by position.
            this.statistics = statistics

            diffResult.dispatchUpdatesTo(this)
        }
    }
}
