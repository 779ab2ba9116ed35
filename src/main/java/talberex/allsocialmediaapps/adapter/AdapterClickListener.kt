/*
 * Routes a click on a list row to an action picked by the type code. TYPE_APP rows pass their app
 * to the AppAdapter's listener as checked, and any other type opens the tapped statistic bean
 * through SkipUtil. The holder and adapter arrive as untyped target and extra, and their roles
 * swap between the two branches.
 */
package talberex.allsocialmediaapps.adapter

import android.view.View
import app.common.support.AppUtils
import app.util3.MsgLogger
import talberex.allsocialmediaapps.util.SkipUtil

class AdapterClickListener(
    val type: Int, val target: Any, val extra: Any
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            TYPE_APP -> {
                val vh = target as AppAdapter.AppViewHolder
                val adapter = extra as AppAdapter
                // bindingAdapterPosition is negative when the holder is no longer bound to the
                // adapter, so the click is logged and dropped rather than indexing the list.
                val position = vh.bindingAdapterPosition
                if (position < 0) {
                    MsgLogger.log(adapter.context, AppUtils.decryptText(""))
                    return
                }
                val app = adapter.items[position]
                // A null entry at a valid position is ignored without notifying the listener.
                if (app != null) {
                    adapter.listener?.onAppChecked(app, true)
                }
            }
            else -> {
                val adapter = target as StatisticAdapter
                val vh = extra as StatisticAdapter.StatisticViewHolder
                if (vh.bindingAdapterPosition < 0) return
                val bean = adapter.statistics[vh.bindingAdapterPosition]
                SkipUtil.skipToBrowserActivity(adapter.context, bean)
            }
        }
    }

    companion object {
        const val TYPE_APP: Int = 0
    }
}
