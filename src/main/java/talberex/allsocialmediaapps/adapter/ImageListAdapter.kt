/*
 * Backs a RecyclerView image picker whose items list holds picked images, an optional leading
 * spacer item and a trailing "add" tile. getItemViewType sends spacer items to EmptyViewHolder and
 * everything else to ImageViewHolder. Binding shows either the add button or a Glide-loaded image
 * with a delete button, and a partial bind can apply a status or image change from a Bundle
 * payload. addItem and the delete handler both keep the add tile last while there is room for more
 * images, then call notifyDataSetChanged and, on delete, notify the listener. getDisplayItems
 * returns the list without the spacer and add tile.
 */
package talberex.allsocialmediaapps.adapter

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import app.animation.ActionClickListener
import app.animation.FeatureWantClickListener
import com.bumptech.glide.Glide
import android.util.Log
import languagemodel.ImageItem
import talberex.allsocialmediaapps.R
import talberex.allsocialmediaapps.constant.ImageItemStatus
import talberex.allsocialmediaapps.util.DebouncedClickListener
import app.common.support.AppUtils

class ImageListAdapter(private val context: Context?) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Callbacks to the host screen; only onItemRemoved is invoked here, after a delete has already
     * changed items.
     */
    interface ImageListListener {
        fun onItemRemoved()

        fun onAddRequested()
    }

    /**
     * Optional; when null, deletes still update the list but nobody is told.
     */
    var listener: ImageListListener? = null
    /**
     * View type for image and add-tile rows; spacer rows use 0.
     */
    private val imageViewType = 1

    /**
     * Image limit enforced in addItem; once items grows past it, the trailing add tile is dropped.
     */
    private val maxImages = 7
    /**
     * Shared marker instances; add tile and spacer are found with ==, so callers should put these
     * same objects, or equal ones, into items.
     */
    val addPlaceholder = ImageItem(ImageItemStatus.ADD)
    val emptyItem = ImageItem(ImageItemStatus.EMPTY_HOLDER)
    /**
     * Public and mutable; a caller that edits it directly must call a notify method itself.
     */
    var items = mutableListOf<ImageItem?>()

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Only EMPTY_HOLDER items get type 0; a null entry falls through to the image type.
     */
    override fun getItemViewType(position: Int): Int {
        val imageItem = items[position]
        if (imageItem?.status == ImageItemStatus.EMPTY_HOLDER) {
            return 0
        }

        return imageViewType
    }

    /**
     * Any type other than imageViewType inflates the spacer layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == imageViewType) {
            val v1 =
                    LayoutInflater.from(context)
                            .inflate(R.layout.listitem_image, parent, false)
            return ImageViewHolder(v1)
        } else {
            val v1 =
                    LayoutInflater.from(context)
                            .inflate(R.layout.listitem_feedback_empty_holder, parent, false)
            return EmptyViewHolder(v1)
        }
    }


    /**
     * Full bind; the payload overload delegates here when it gets no payloads.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        AppUtils.decryptText("")
        if (holder is ImageViewHolder) {
            // Null entries are left unbound, so the recycled view keeps its old content.
            val imageItem = items[position] ?: return

            context?.apply {
                // The add tile hides the image group and shows only the add button with its click
                // handler.
                if (imageItem.status == ImageItemStatus.ADD) {
                    holder.imageGroup?.visibility = View.INVISIBLE
                    holder.addButton?.visibility = View.VISIBLE
                    holder.addButton?.setOnClickListener(ActionClickListener(this@ImageListAdapter,6))
                } else {
                    (holder.deleteButton.layoutParams as ConstraintLayout.LayoutParams)
                            .apply {
                                // Negative top and end margins move the delete button up and
                                // outward by dp_7 so it overhangs the image corner.
                                val dp7 = resources.getDimension(R.dimen.dp_7).toInt()
                                setMargins(0, -dp7, -dp7, 0)
                            }
                    holder.imageGroup?.visibility = View.VISIBLE
                    holder.addButton?.visibility = View.GONE
                    // Glide is tied to the adapter's context and center-crops the item's uri into
                    // the view.
                    holder.imageView?.also { view ->
                        Glide.with(this).load(imageItem.uri)
                                .centerCrop()
                                .into(view)
                    }

                    // The debounced listener drops rapid repeat taps, so one tap cannot remove two
                    // items.
                    holder.deleteButton.setOnClickListener(object : DebouncedClickListener() {
                        override fun onDebouncedClick() {
                            // Reads the position at click time rather than at bind time, so
                            // earlier removals do not shift the target.
                            items.removeAt(holder.adapterPosition)

                            // After a removal the list is below the limit again, so the add tile
                            // is re-appended if addItem had dropped it; with 7 images and no tile,
                            // deleting one leaves 6 images plus the tile.
                            val lastItem = items.lastOrNull()
                            if (lastItem != addPlaceholder) {
                                items.add(addPlaceholder)
                            }

                            notifyDataSetChanged()
                            listener?.onItemRemoved()
                        }
                    })

                }
            }
        }
    }

    /**
     * Partial bind: only the first payload is read and it must be a Bundle, otherwise the cast
     * throws.
     */
    override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int,
            payloads: List<Any>
    ) {
        AppUtils.decryptText("")
        if (holder is ImageViewHolder) {
            // With no payloads this is a normal full bind.
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position)
            } else {
                val bundle = payloads[0] as Bundle
                if (bundle.containsKey(AppUtils.decryptText(""))) {
                    // The stored status name maps back to the enum; a missing or unknown name
                    // becomes DEFAULT.
                    val oldImageStatus = bundle.getString(AppUtils.decryptText(""))?.let {
                        when (it) {
                            ImageItemStatus.ADD.name -> ImageItemStatus.ADD
                            ImageItemStatus.DEFAULT.name -> ImageItemStatus.DEFAULT
                            ImageItemStatus.EMPTY_HOLDER.name -> ImageItemStatus.EMPTY_HOLDER
                            else -> ImageItemStatus.DEFAULT
                        }
                    } ?: ImageItemStatus.DEFAULT

                    // Only visibility and the add handler change here; the delete handler set by
                    // the full bind is left in place.
                    if (oldImageStatus == ImageItemStatus.ADD) {
                        holder.imageGroup?.visibility = View.INVISIBLE
                        holder.addButton?.visibility = View.VISIBLE
                        holder.addButton?.setOnClickListener(FeatureWantClickListener(this,5))
                    } else {
                        holder.imageGroup?.visibility = View.VISIBLE
                        holder.addButton?.visibility = View.GONE
                    }
                }

                // A second key carries the image location and reloads it; it is skipped when the
                // context is null.
                if (bundle.containsKey(AppUtils.decryptText(""))) {
                    val ctx = context
                    if (ctx != null) {
                        holder.imageView?.also { view ->
                            Glide.with(ctx)
                                    .load(bundle.getString(AppUtils.decryptText("")))
                                    .centerCrop()
                                    .into(view)
                        }
                    }
                }

            }
        }
    }

    /**
     * Adds one image and keeps the add tile last while the count allows it.
     */
    fun addItem(item: ImageItem) {
        AppUtils.decryptText("")
        // The first item goes in as is, so the list starts without an add tile until a caller adds
        // one.
        if (items.isEmpty()) {
            items.add(item)

            AppUtils.decryptText("")
            AppUtils.decryptText("")
            AppUtils.decryptText("")
        } else {
            // With an add tile at the end, the image goes just before it; otherwise it is
            // appended.
            if (addPlaceholder == items.lastOrNull()) {
                items.add(items.size - 1, item)

                AppUtils.decryptText("")
                val msg = ""
                AppUtils.decryptText(msg)
                AppUtils.decryptText("")
            } else {
                items.add(item)

                AppUtils.decryptText("")
                val msg = ""
                AppUtils.decryptText(msg)
                AppUtils.decryptText("")
            }

            // Example: 6 images plus the tile is 7 items; adding one makes 8, which exceeds
            // maxImages, so the tile is removed and 7 images remain.
            if (items.size > maxImages && items.lastOrNull() == addPlaceholder) {
                Log.d("", "")

                items.removeLast()
            }
        }

        AppUtils.decryptText("")
        AppUtils.decryptText("")
        AppUtils.decryptText("")
        notifyDataSetChanged()
    }

    /**
     * Works on a copy, so stripping the spacer and add tile never changes items.
     */
    fun getDisplayItems(): List<ImageItem?> {
         val list = items.toMutableList()
        val lastItem = list[list.lastIndex]
        val firstItem = list[0]
        // The spacer is removed only when it is first, and the add tile only when it is last.
        if (emptyItem == firstItem) {
            list.removeFirst()
        }
        if (addPlaceholder == lastItem) {
            list.removeLast()
        }
        return list
    }

     /**
      * The delete button is looked up in init; the image group, image view and add button may be
      * null if the layout lacks them.
      */
     class ImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        lateinit var deleteButton: View

        init {
            AppUtils.decryptText("")
            deleteButton = view.findViewById(R.id.iv_delete)
            AppUtils.decryptText("")
        }

        var imageGroup: Group? = view.findViewById(R.id.image_group)

        var imageView: ImageView? = view.findViewById(R.id.image_view)

        var addButton: ImageView? = view.findViewById(R.id.action_add)
    }

    class EmptyViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
        init {
            AppUtils.decryptText("")
        }
    }
}
