/*
 * Compares two nullable lists of AppSetChildBean for DiffUtil, treating a null list as empty.
 * Items match by id, and contents match when name, status and url are all equal. A status change
 * produces a Bundle payload with the new status name.
 */
package talberex.allsocialmediaapps.adapter

import android.os.Bundle
import androidx.recyclerview.widget.DiffUtil
import talberex.allsocialmediaapps.bean.AppSetChildBean
import app.common.support.AppUtils

class AppSetChildDiffCallback(
    private val oldList: List<AppSetChildBean?>?,
    private val newList: List<AppSetChildBean?>?
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList?.size ?: 0
    override fun getNewListSize(): Int = newList?.size ?: 0

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Null beans and beans with null ids compare equal here, so two null entries count as the
        // same item.
        return oldList?.get(oldItemPosition)?.id == newList?.get(newItemPosition)?.id
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldBean = oldList?.get(oldItemPosition)
        val newBean = newList?.get(newItemPosition)
        return oldBean?.name == newBean?.name &&
                oldBean?.status == newBean?.status &&
                oldBean?.url == newBean?.url
    }
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        val diffBundle = Bundle()
        val oldItem = oldList?.get(oldItemPosition)
        val newItem = newList?.get(newItemPosition)

        if (oldItem?.status != newItem?.status) {
            diffBundle.putString(AppUtils.decryptText("AHQVdAdz"), newItem?.status?.name) // 可只传状态标识
        }
        // DiffUtil asks for a payload only after the contents differ. A name or url change without
        // a status change returns null, which leads to a full rebind.
        return if (diffBundle.size() == 0) null else diffBundle

    }
}
