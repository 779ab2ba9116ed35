/*
 * Diffs TagItem lists for ParentAppSetAdapter, matching rows by group name. For the group whose
 * name equals a decrypted constant, contents also need each bean's name and status to match at the
 * same index. Every group needs an equal bean count. Each changed row gets a Bundle payload
 * holding the old group name.
 */
package talberex.allsocialmediaapps.adapter

import android.os.Bundle
import androidx.recyclerview.widget.DiffUtil
import languagemodel.TagItem
import app.common.support.AppUtils

/**
 * Custom DiffUtil Callback
 */
class ParentItemDiffCallback(
    private val oldList: List<TagItem?>?,
    private val newList: List<TagItem?>?
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int = oldList?.size ?: 0
    override fun getNewListSize(): Int = newList?.size ?: 0

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList?.get(oldItemPosition)
        val newItem = newList?.get(newItemPosition)
        return oldItem?.name == newItem?.name
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        var res = false
        var matched = true
        val oldItem = oldList?.get(oldItemPosition)
        val newItem = newList?.get(newItemPosition)
        val p1 = AppUtils.decryptText("")
        // For the special group, an equal name and bean count are required first. For example,
        // with 3 beans where the second bean's status differs, matched becomes false. An exception
        // while comparing leaves res false.
        if (newItem?.name == p1) {
            try {
                if (oldItem?.name == newItem?.name && (oldItem?.beans?.size == newItem?.beans?.size)) {
                    oldItem?.beans?.forEachIndexed { index, bean ->
                        if (bean?.name == newItem?.beans?.get(index)?.name) {
                            if (bean?.status != newItem?.beans?.get(index)?.status) {
                                matched = false
                            }
                        } else {
                            matched = false
                        }
                    }
                    res = matched
                }
            } catch (e: Exception) {
            }
        } else {
            // Other groups skip the per-bean check and are compared only by bean count.
            res = matched
        }
        if (!res) {
            android.util.Log.d("", "" + "")
            return res
        }
        return oldItem?.beans?.size == newItem?.beans?.size
    }

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        val diffBundle = Bundle()
        val oldItem = oldList?.get(oldItemPosition)
        val newItem = newList?.get(newItemPosition)
        val a = AppUtils.decryptText("")
        // putString adds the key even for a null name, so the Bundle is never empty and every
        // content change is delivered as a payload.
        diffBundle.putString(a, oldItem?.name)
        return if (diffBundle.size() == 0) null else diffBundle
    }
}
