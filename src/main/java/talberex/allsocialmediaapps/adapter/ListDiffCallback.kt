/*
 * Compares two lists for DiffUtil, treating their elements as AppFolderBean when type is 0 and as
 * StatisticBean for any other type. Elements are matched by id and then compared on chosen fields.
 * getChangePayload packs only the changed fields into a Bundle, which an adapter reads in its
 * partial bind. A null list counts as empty.
 */
package talberex.allsocialmediaapps.adapter

import android.os.Bundle

import androidx.recyclerview.widget.DiffUtil

import app.common.support.AppUtils
import talberex.allsocialmediaapps.bean.AppFolderBean
import talberex.allsocialmediaapps.bean.StatisticBean

/**
 * type must match the element class of both lists, or the first comparison throws
 * ClassCastException.
 */
class ListDiffCallback(private val oldList: List<*>?, private val newList: List<*>?, private val type: Int) :
    DiffUtil.Callback() {

    override fun getOldListSize(): Int {
        // A null old list gives size 0, so a new list of three entries is diffed as three
        // insertions.
        return oldList?.size ?: 0
    }

    override fun getNewListSize(): Int {
        return newList?.size ?: 0
    }

    /**
     * Entries with the same id count as the same item even when their other fields differ. Two
     * null ids also compare equal.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return when (type) {
            0 -> {
                (oldList?.get(oldItemPosition) as AppFolderBean?)?.id == (newList?.get(newItemPosition) as AppFolderBean?)?.id
            }

            else -> {
                (oldList?.get(oldItemPosition) as StatisticBean?)?.id == (newList?.get(newItemPosition) as StatisticBean?)?.id
            }
        }
    }

    /**
     * Only the listed fields are compared, so an AppFolderBean whose icon or category alone
     * changed produces no update.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        when (type) {
            0 -> {
                val oldAppFolderBean = oldList?.get(oldItemPosition) as AppFolderBean?
                val newAppFolderBean = newList?.get(newItemPosition) as AppFolderBean?
                return oldAppFolderBean?.status == newAppFolderBean?.status
                        && oldAppFolderBean?.name == newAppFolderBean?.name
                        && oldAppFolderBean?.url == newAppFolderBean?.url
            }

            else -> {
                val oldStatisticBean = oldList?.get(oldItemPosition) as StatisticBean?
                val newStatisticBean = newList?.get(newItemPosition) as StatisticBean?
                return oldStatisticBean?.displayType == newStatisticBean?.displayType
                        && oldStatisticBean?.duration == newStatisticBean?.duration
                        && oldStatisticBean?.times == newStatisticBean?.times
                        && oldStatisticBean?.percent == newStatisticBean?.percent
            }
        }

    }

    /**
     * DiffUtil calls this only for matched entries whose contents differ. Returning null leaves
     * the payload list empty, which leads to a full bind.
     */
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        when (type) {
            0 -> {
                val res = Bundle()
                val old = oldList?.get(oldItemPosition) as AppFolderBean?
                val new = newList?.get(newItemPosition) as AppFolderBean?
                if (old?.status != new?.status) {
                    res.putString(AppUtils.decryptText(""), new?.status?.name)
                }
                return if (res.size() == 0) null else res
            }

            else -> {
                val res = Bundle()
                val old = oldList?.get(oldItemPosition) as StatisticBean?
                val new = newList?.get(newItemPosition) as StatisticBean?
                if (old?.displayType != new?.displayType) {
                    res.putString(AppUtils.decryptText(""), new?.displayType?.name)
                    res.putLong(AppUtils.decryptText(""), (new?.duration ?: 0L))
                    res.putInt(AppUtils.decryptText(""), (new?.times ?: 0))
                } else {
                    if (old?.duration != new?.duration) {
                        res.putLong(AppUtils.decryptText(""), (new?.duration ?: 0L))
                    }
                    if (old?.times != new?.times) {
                        res.putInt(AppUtils.decryptText(""), (new?.times ?: 0))
                    }
                }
                // percent is checked apart from the other fields. The null check on new is needed
                // because new.percent is read without a safe call.
                if (old?.percent != new?.percent && new != null) {
                    res.putInt(AppUtils.decryptText(""), new.percent)
                }
                return if (res.size() == 0) null else res
            }
        }

    }
}
