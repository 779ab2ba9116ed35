/*
 * Shows a grid of search results, where each SearchResultBean's status decides how the tile looks
 * and what a click does. bindItem draws a whole tile, while applyStatus sets only the check mark,
 * the check background and the click handler for one status. The payload path of onBindViewHolder
 * calls applyStatus alone when a Bundle carries a new status name. updateStatus builds a list of
 * copied beans with the new status and lets DiffUtil dispatch the changes, and updateResults swaps
 * in a whole list the same way. Events go out through listener, which callers assign after
 * construction.
 */
package talberex.allsocialmediaapps.adapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ImageLoadHelper
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import listener.BaseEventListener
import talberex.allsocialmediaapps.R
import talberex.allsocialmediaapps.bean.SearchResultBean
import talberex.allsocialmediaapps.constant.AppSetItemStatus
import talberex.allsocialmediaapps.db.bean.WebsiteData
import app.common.support.AppUtils
import app.common.support.AppUtils.Companion.setAdaptiveText

class SearchResultAdapter(
	val fragment: Fragment?,
	val selectable: Boolean
) : RecyclerView.Adapter<SearchResultAdapter.SearchResultViewHolder>() {
	private val tag = AppUtils.decryptText("")

	/**
	 * Read while binding customized websites and by the add and item listeners, which pick
	 * UNCHECKED instead of DEFAULT for new or edited entries while this is true.
	 */
	var multiSelect = false

	/**
	 * updateStatus and updateResults replace this list, while addResult and
	 * SearchResultItemListener change it in place.
	 */
	var results: MutableList<SearchResultBean> = mutableListOf()

	var listener: SearchResultListener? = null

	/**
	 * Each view is looked up once per holder, and findViewById yields null for an id the layout
	 * lacks, so every use goes through a safe call.
	 */
	class SearchResultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		var itemLayout: View? = null
		var iconContainer: ViewGroup? = null
		var appIcon: ImageView? = null
		var appIconText: TextView? = null
		var appName: TextView? = null
		var checkBackground: View? = null
		var checkIcon: ImageView? = null
		var modifyIcon: ImageView? = null
		var addIcon: ImageView? = null

		init {
			itemLayout = itemView.findViewById(R.id.item_layout)

			iconContainer = itemView.findViewById(R.id.app_icon_container)

			appIcon = itemView.findViewById(R.id.app_icon)

			appIconText = itemView.findViewById(R.id.app_icon_text)


			appName = itemView.findViewById(R.id.app_name)

			checkBackground = itemView.findViewById(R.id.action_check_bg)

			checkIcon = itemView.findViewById(R.id.action_check)

			modifyIcon = itemView.findViewById(R.id.action_modify)

			addIcon = itemView.findViewById(R.id.action_add)
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchResultViewHolder {
		val view = LayoutInflater.from(fragment?.context).inflate(R.layout.gridview_search_result, parent, false)
		return SearchResultViewHolder(view)
	}

	private fun bindItem(holder: SearchResultViewHolder, position: Int) {
		val bean = results[position] ?: return
		// An ADD_APP entry is a placeholder tile showing only the add icon, and clicking it
		// reports onFirstItemAdded(null).
		if (bean.status == AppSetItemStatus.ADD_APP) {
			holder.iconContainer?.hide()
			holder.appName?.hide()
			holder.checkIcon?.hide()
			holder.checkBackground?.hide()

			holder.checkBackground?.hide()

			holder.addIcon?.visible()

			holder.itemLayout?.setOnClickListener {
				listener?.onFirstItemAdded(null)
			}

			holder.appIconText?.hide()
			holder.modifyIcon?.hide()
		} else {
			holder.iconContainer?.visible()
			holder.appName?.visible()
			holder.checkIcon?.visible()

			holder.addIcon?.hide()

			// Clears an add handler that a recycled holder may still carry, and applyStatus below
			// sets the handler for this status.
			holder.itemLayout?.setOnClickListener(null)

			holder.appName?.setAdaptiveText(bean.name)

			val isCustomizeWebsite = bean.category?.contains(AppUtils.decryptText("")) == true

			if (isCustomizeWebsite) {
				holder.appIcon?.setImageResource(R.drawable.bg_customize_website_icon)

				holder.appIconText?.visible()
				holder.appIconText?.text = bean.name?.first()?.uppercaseChar().toString()

				// customized websites can be edited in single-select mode or while multi-selecting
				if (bean.status == AppSetItemStatus.DEFAULT || multiSelect) {
					holder.modifyIcon?.visible()
					holder.modifyIcon?.setOnClickListener(SearchResultClickListener(this, bean, holder))
				} else {
					holder.modifyIcon?.hide()
				}
			} else {
				// Other results hide the letter overlay and the modify button, which a recycled
				// holder may still show.
				holder.appIconText?.hide()
				holder.modifyIcon?.hide()

				ImageLoadHelper.loadIcon(fragment?.context, holder.appIcon, bean.icon, false)
			}

			applyStatus(holder, bean.status)
		}
	}

	override fun onBindViewHolder(holder: SearchResultViewHolder, position: Int) {
		bindItem(holder, position)
	}

	override fun onBindViewHolder(holder: SearchResultViewHolder, position: Int, payloads: MutableList<Any>) {
		// With no payload the tile is fully rebound. Otherwise only the first payload is read and
		// cast to Bundle, and the `!!` makes an unknown status name throw.
		if (payloads.isEmpty()) {
			bindItem(holder, position)
		} else {
			val bundle = payloads[0] as Bundle
			if (bundle.containsKey(AppUtils.decryptText(""))) {
				applyStatus(holder, AppSetItemStatus.fromName(bundle.getString(AppUtils.decryptText("")))!!)
			}
		}
	}

	// region applyStatus
	private fun applyStatus(holder: SearchResultViewHolder, status: AppSetItemStatus) {
		when (AppSetItemStatus.fromName(status.name)) {
			// ADD_APP leaves the views as bindItem set them.
			AppSetItemStatus.ADD_APP -> {
			}

			AppSetItemStatus.DEFAULT -> {
				// DEFAULT shows neither the check mark nor its background.
				holder.checkIcon?.hide()
				holder.checkBackground?.hide()
				holder.itemLayout?.setOnClickListener(MultiActionClickListener(2, holder, this))
			}

			AppSetItemStatus.UNCHECKED -> {
				with(holder) {
					checkIcon?.visible()
					checkBackground?.hide()
					checkIcon?.setImageResource(R.drawable.ic_unchecked)
					itemLayout?.setOnClickListener(AppSetItemClickListener(this@SearchResultAdapter, this, 1))
				}
			}

			AppSetItemStatus.CHECKED -> {
				with(holder) {
					checkIcon?.visible()
					checkBackground?.visible()
					checkIcon?.setImageResource(R.drawable.ic_checked)
					itemLayout?.setOnClickListener {
						// bindingAdapterPosition is -1 while the holder is not bound to an item,
						// and the click is then ignored.
						if (bindingAdapterPosition < 0) return@setOnClickListener
						// The listener gets the bean before the status is flipped, so it sees the
						// item as it was when clicked.
						listener?.onItemSelected(results.getOrNull(bindingAdapterPosition))
						updateStatus(bindingAdapterPosition, AppSetItemStatus.UNCHECKED)
					}
				}

			}

			AppSetItemStatus.UNCHECKABLE -> {
				with(holder) {
					checkIcon?.visible()
					checkBackground?.hide()
					checkIcon?.setImageResource(R.drawable.ic_choosed)
					// An UNCHECKABLE tile shows the chosen mark, but clicks do nothing.
					itemLayout?.setOnClickListener(null)
				}
			}

			else -> {}
		}
	}
	// endregion

	override fun getItemCount(): Int {
		return results.size
	}

	fun addResult(result: SearchResultBean) {
		// The first result is inserted at position 0. Later results also go to the front, and
		// notifyDataSetChanged then rebinds every tile.
		if (results.isEmpty()) {
			results.add(result)
			notifyItemInserted(0)
		} else {
			results.add(0, result)
			notifyDataSetChanged()
		}
	}

	fun updateStatus(position: Int, status: AppSetItemStatus) {
		val newResults = mutableListOf<SearchResultBean>()
		// The status is matched by id, not by position. With ids a, b, a, updateStatus(0, CHECKED)
		// marks positions 0 and 2. A null id changes nothing, but the diff still runs.
		val id = results[position]?.id

		for ((i, result) in results.withIndex()) {
			// The status is set on new beans, so the old list stays as the baseline for DiffUtil.
			val newResult = SearchResultBean().copy(result)

			if (id != null && newResult.id == id)
				newResult.status = status

			newResults.add(newResult)
		}

		// Move detection is off because the order does not change here.
		val diffResult = DiffUtil.calculateDiff(AppSetChildDiffCallback(results, newResults), false)
		
		// The list is swapped before dispatch so that the rebinds it triggers read the new
		// statuses.
		this@SearchResultAdapter.results = newResults
		diffResult.dispatchUpdatesTo(this@SearchResultAdapter)
	}

	/**
	 * A null list leaves the results unchanged, and a non-null list is stored as passed, not
	 * copied.
	 */
	fun updateResults(results: MutableList<SearchResultBean>?) {
		if (results != null) {
			// Move detection is on because the new list may reorder items.
			val diffResult = DiffUtil.calculateDiff(AppSetChildDiffCallback(this@SearchResultAdapter.results, results), true)

			this@SearchResultAdapter.results = results
			diffResult.dispatchUpdatesTo(this@SearchResultAdapter)
		}
	}

	// region listener
	interface SearchResultListener : BaseEventListener {
		/**
		 * Called with null from the add tile, or with the new website when the grid was empty.
		 */
		fun onFirstItemAdded(websiteData: WebsiteData?)
		/**
		 * Receives the bean of a checked tile that was clicked, or null if its position is past
		 * the list.
		 */
		fun onItemSelected(searchResult: SearchResultBean?)
	}
	// endregion
}
