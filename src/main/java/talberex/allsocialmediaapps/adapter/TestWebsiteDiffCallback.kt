/*
 * Compares two lists of test websites for DiffUtil. Rows with equal id count as the same item, and
 * duration, times and checked decide whether their content changed. For changed rows it builds a
 * Bundle holding only the fields that differ. Null lists count as empty.
 */
package talberex.allsocialmediaapps.adapter

import app.common.support.AppUtils as StringFog

import android.os.Bundle
import androidx.recyclerview.widget.DiffUtil
import talberex.allsocialmediaapps.bean.TestWebsiteBean

class TestWebsiteDiffCallback(val oldList: List<TestWebsiteBean>?, val newList: ArrayList<TestWebsiteBean>?
): DiffUtil.Callback() {
    override fun getOldListSize(): Int {
        return oldList?.size ?: 0
    }
    override fun getNewListSize(): Int {
        return newList?.size ?: 0
    }
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldData: TestWebsiteBean? = oldList?.get(oldItemPosition)
        val newData: TestWebsiteBean? = newList?.get(newItemPosition)
        return oldData?.id == newData?.id
    }
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldData: TestWebsiteBean? = oldList?.get(oldItemPosition)
        val newData: TestWebsiteBean? = newList?.get(newItemPosition)
        // Other fields such as name or icon are not compared, so a change to only those is not
        // reported as a content change.
        return oldData?.duration == newData?.duration && oldData?.times == newData?.times && oldData?.checked == newData?.checked
    }

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        lateinit var payload: Bundle
        val oldData = oldList?.get(oldItemPosition)
        val newData = newList?.get(newItemPosition)
        payload = Bundle()
        if (oldData?.duration != newData?.duration && newData != null) {
            payload.putLong(StringFog.decrypt(""), newData.duration)
        }
        if (oldData?.times != newData?.times && newData != null)
            payload.putInt(StringFog.decrypt(""), newData.times)
        if (oldData?.checked != newData?.checked && newData != null)
            payload.putBoolean(StringFog.decrypt(""), newData.checked)
        // Returning null when nothing differs makes DiffUtil report the change without a payload,
        // which leads to a full rebind.
        return if (payload.size() == 0) null else payload
    }
}
