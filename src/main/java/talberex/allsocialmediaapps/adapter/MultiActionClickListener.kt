/*
 * Routes view clicks by an integer type code to four behaviours: renaming and updating an app-set
 * child row, marking one language as selected, opening or returning a search result, and saving an
 * ad loading choice from a radio group. Each branch casts the untyped source and target to the
 * classes it needs. The caller must pair each type with matching objects, because a mismatch fails
 * the cast with ClassCastException at click time.
 */
package talberex.allsocialmediaapps.adapter

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.RadioGroup
import androidx.appcompat.app.AlertDialog
import java.util.ArrayList
import languagemodel.LanguageItem
import app.util3.MsgLogger
import talberex.allsocialmediaapps.R
import talberex.allsocialmediaapps.activity.BrowserActivity
import talberex.allsocialmediaapps.ad.multi_ad.MultiInnerInterstitialAd
import talberex.allsocialmediaapps.bean.SearchResultBean
import talberex.allsocialmediaapps.util.AdMMKVUtil
import talberex.allsocialmediaapps.util.SkipUtil
import app.common.support.AppUtils as StringFog

class MultiActionClickListener(
    val type: Int,
    val source: Any,
    val target: Any
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {

            0 -> {
                val adapter = source as AppSetChildAdapter
                val holder = target as AppSetChildAdapter.AppSetChildViewHolder
                // Both the rename and the following updateBean read the bean at the holder's
                // current position.
                adapter.provider?.renameGroup(adapter.beans?.get(holder.adapterPosition)?.url, adapter.beans?.get(holder.adapterPosition)?.name)
                adapter.provider?.updateBean(adapter.beans?.get(holder.adapterPosition))
            }

            1 -> {
                val item = source as LanguageItem
                val adapter = target as LanguageAdapter
                // A click on the already selected language does nothing. Otherwise a new list is
                // built and submitted instead of editing currentList in place.
                if (!item.selected) {
                    val newList = ArrayList<LanguageItem>()
                    // The clicked row and any previously selected row are rebuilt as new
                    // LanguageItem objects that keep isRecommended. Only the clicked one is marked
                    // selected, and unselected rows are reused as they are.
                    for ((index, oldItem) in adapter.currentList.withIndex()) {
                        if (oldItem.name == item.name) {
                            val temp = LanguageItem(oldItem.name, oldItem.iconRes, oldItem.locale)
                            temp.isRecommended = oldItem.isRecommended
                            temp.selected = true
                            newList.add(temp)
                        } else {
                            if (!oldItem.selected) {
                                newList.add(oldItem)
                            } else {
                                val temp = LanguageItem(oldItem.name, oldItem.iconRes, oldItem.locale)
                                temp.isRecommended = oldItem.isRecommended
                                newList.add(temp)
                            }
                        }
                    }
                    adapter.submitList(newList)
                }
            }

            2 -> {
                val holder = source as SearchResultAdapter.SearchResultViewHolder
                val adapter = target as SearchResultAdapter
                val id = holder.adapterPosition
                // A row with no adapter position is ignored entirely.
                if (id < 0) return
                if (id >= 0) {
                    adapter.listener?.onItemSelected(adapter.results[id])
                }
                adapter.fragment?.let {
                    val activity = it.activity
                    val intent = Intent(it.context, BrowserActivity::class.java)
                    intent.putExtra(StringFog.decrypt(""), (adapter.results.get(holder.adapterPosition) as SearchResultBean?)?.id)
                    // In selectable mode the interstitial is preloaded and the result id is
                    // returned to the calling activity, which then finishes. Otherwise the browser
                    // is opened directly for the result.
                    if (adapter.selectable) {
                        it.activity?.let { MultiInnerInterstitialAd.getInstance().preload(it) }
                        intent.putExtra(StringFog.decrypt(""), true)
                        it.activity?.setResult(Activity.RESULT_OK, intent)
                        it.activity?.finish()
                    } else {
                        it.activity?.let { SkipUtil.skipToBrowserActivity(it, adapter.results.get(holder.adapterPosition)) }
                    }
                    // The activity was captured before any finish, so logging happens only when
                    // the fragment was attached at click time.
                    if (activity != null) {
                        MsgLogger.log(it.context, StringFog.decrypt(""))
                    }
                }
            }

            else -> {
                val check = source as RadioGroup
                val dialog = target as AlertDialog
                // Each known radio button saves its number (0, 1 or 2) through AdMMKVUtil. With no
                // recognised choice, the dialog just closes without saving.
                when(check.checkedRadioButtonId) {
                    R.id.radio_load_no_control -> {
                        AdMMKVUtil.putInt2(0, StringFog.decrypt(""))
                    }
                    R.id.radio_load_splash -> {
                        AdMMKVUtil.putInt2(1, StringFog.decrypt(""))
                    }
                    R.id.radio_load_open_ad -> {
                        AdMMKVUtil.putInt2(2, StringFog.decrypt(""))
                    }
                    else -> {
                        dialog.dismiss()
                        return
                    }
                }
                dialog.dismiss()
            }
        }
    }
}
