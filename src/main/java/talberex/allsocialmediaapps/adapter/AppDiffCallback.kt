/*
 * Tells DiffUtil how two AppBean lists differ: items are matched by id, and contents by status,
 * websiteIds, collectionName, type and, for type 0, the single website's name and URL. A null list
 * counts as empty. For changed items, getChangePayload puts only the changed fields into a Bundle
 * so the adapter can do a partial rebind.
 */
package talberex.allsocialmediaapps.adapter

import android.os.Bundle
import androidx.recyclerview.widget.DiffUtil
import app.common.support.AppUtils.Companion.decryptText
import talberex.allsocialmediaapps.bean.AppBean

class AppDiffCallback(private val oldList: List<AppBean?>?, private val newList: List<AppBean?>?) : DiffUtil.Callback() {

    /**
     * A null list reports size 0, so DiffUtil never calls get on it.
     */
    override fun getOldListSize(): Int = oldList?.size ?: 0

    override fun getNewListSize(): Int = newList?.size ?: 0

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldData = oldList?.get(oldItemPosition)
        val newData: AppBean? = newList?.get(newItemPosition)
        // Single-website items (type 0) also compare name and URL; type 1 items always count as changed
        return (oldData?.status == newData?.status) &&
                (oldData?.websiteIds == newData?.websiteIds) &&
                (oldData?.collectionName == newData?.collectionName) &&
                (oldData?.type == newData?.type) &&
                (if (oldData?.type == 0)  (newData?.singleWebsite?.name == oldData?.singleWebsite?.name && newData?.singleWebsite?.url == oldData?.singleWebsite?.url) else true) &&
                (oldData?.type != 1)
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldData = oldList?.get(oldItemPosition)
        val newData = newList?.get(newItemPosition)
        // Null entries or null ids on both sides compare equal, so they count as the same item.
        return oldData?.id == newData?.id
    }

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        val diff = Bundle()

        val oldData = oldList?.get(oldItemPosition)
        val newData: AppBean? = newList?.get(newItemPosition)

        if (oldData?.status != newData?.status) {
            diff.putString(decryptText(""), newData?.status?.name)
        }

        // This uses reference inequality, so a different list object with equal contents still
        // stores the whole new bean under its key.
        if (oldData?.websiteIds !== newData?.websiteIds) {
            diff.putSerializable(decryptText(""), newData)
        }

        if(oldData?.collectionName != newData?.collectionName) {
            diff.putString(decryptText(""), newData?.collectionName)
        }

        // An empty Bundle becomes null, which means there is no partial payload and the item gets
        // a full bind.
        return if (diff.size() == 0) null else diff
    }
}
