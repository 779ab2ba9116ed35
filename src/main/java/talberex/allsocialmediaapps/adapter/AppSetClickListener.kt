/*
 * Dispatches a view click by an integer type code: type 0 opens the tapped child row's website in
 * the browser, and any other type confirms and closes a dialog.
 */
package talberex.allsocialmediaapps.adapter

import android.app.AlertDialog
import android.view.View
import callback.ConfirmCallback
import talberex.allsocialmediaapps.activity.AppSetActivity
import talberex.allsocialmediaapps.db.bean.WebsiteData

class AppSetClickListener(
    val type: Int,
    val source: Any,
    val target: Any
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                val adapter = source as AppSetChildAdapter
                val holder = target as AppSetChildAdapter.AppSetChildViewHolder
                adapter.context?.let{
                    // Reads the bean at the holder's current adapter position and passes it to the
                    // activity as the result of WebsiteData().copy; nothing happens unless the
                    // adapter's context is an AppSetActivity.
                    val item = WebsiteData().copy(adapter.beans?.get(holder.adapterPosition))
                    (it as? AppSetActivity)?.toBrowserActivity(item)
                }

            }
            else -> {
                val listener = source as ConfirmCallback
                val dialog = target as AlertDialog
                listener.onConfirm(null)
                dialog.dismiss()
            }
        }
    }
}
