/*
 * Lists open browser tabs as rows with a site name, an icon, a close button and a screenshot
 * thumbnail, marking the first row as the current one. Rows come from websites, and screenshot
 * files are read under basePath, which the secondary constructor builds from the app's files
 * directory. That constructor must be used so that context is set before any holder is created. A
 * partial rebind carrying a Bundle reloads only the screenshot, while a full bind resets every
 * view. Taps go through CloseClickListener and ItemClickListener2 to the WebsiteActionListener,
 * which can also supply an in-memory screenshot before the file is tried.
 */
package talberex.allsocialmediaapps.adapter

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ImageLoadHelper
import app.common.support.AppUtils
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import talberex.allsocialmediaapps.R
import talberex.allsocialmediaapps.db.bean.WebsiteData

class WebsiteListAdapter() : RecyclerView.Adapter<WebsiteListAdapter.WebsiteViewHolder>() {
    var websites: MutableList<WebsiteData> =
        mutableListOf<WebsiteData>()
    var basePath: String? = null
    var listener: WebsiteActionListener? = null
    var context: Context? = null

    constructor(context: Context?, data: MutableList<WebsiteData>) : this() {
        this.context = context
        // Screenshot files are found at basePath, then "/", then a name, then a fixed suffix, in
        // both bind paths.
        this.basePath = context?.filesDir?.absolutePath + AppUtils.decryptText("")
        this.websites = data
    }

    override fun onBindViewHolder(
        holder: WebsiteViewHolder,
        position: Int,
        payloads: List<Any>
    ) {
        // Only the first payload is used, and it must be a Bundle. With no payload, the whole row
        // is rebound.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            val bundle = payloads[0] as Bundle
            // The key must be present and hold a non-empty string, and that string becomes the
            // file name of the screenshot to load.
            if (bundle.containsKey(AppUtils.decryptText("")) && !TextUtils.isEmpty(
                    bundle.getString(
                        AppUtils.decryptText("")
                    )
                )
            ) {
                val iconUrl: String? = bundle.getString(AppUtils.decryptText(""))
                val ctx: Context? = context
                if (ctx != null && holder.screenshot != null) {
                    // Memory and disk caching are turned off, so a screenshot rewritten at the
                    // same path is read again rather than taken from cache.
                    Glide.with(ctx)
                        .load(basePath + "/" + iconUrl + AppUtils.decryptText(""))
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .centerCrop().dontAnimate()
                        .into(holder.screenshot!!)
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): WebsiteViewHolder {
        // This needs context. With the no-argument constructor, context stays null and the !!
        // throws NullPointerException.
        val itemView: View = LayoutInflater.from(context!!)
            .inflate(R.layout.listitem_browser_tab_list, parent, false)
        return WebsiteViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: WebsiteViewHolder, position: Int) {
        // Position 0 shows the checked marker and every other row the unchecked one. Both views
        // are set each time because holders are recycled.
        if (position == 0) {
            if (holder.checkedView != null) {
                holder.checkedView!!.setVisibility(View.VISIBLE)
            }
            if (holder.uncheckedView != null) {
                holder.uncheckedView!!.setVisibility(View.GONE)
            }
        } else {
            if (holder.checkedView != null) {
                holder.checkedView!!.setVisibility(View.GONE)
            }
            if (holder.uncheckedView != null) {
                holder.uncheckedView!!.setVisibility(View.VISIBLE)
            }
        }

        val data = websites.get(position)
        if (holder.nameView != null) {
            holder.nameView!!.setText(data.name)
        }
        if (holder.closeButton != null) {
            holder.closeButton!!.setOnClickListener(CloseClickListener(this, holder, data))
        }


        val ctx = context

        if (ctx != null) {
            val category = data.category
            // A category containing the decrypted marker gets a background plus a letter instead
            // of a loaded icon.
            val isCustomIcon = category != null && category.contains(AppUtils.decryptText(""))

            if (isCustomIcon) {
                // Custom website icon
                if (holder.iconView != null) {
                    holder.iconView!!.setImageResource(R.drawable.bg_customize_website_icon)
                }
                holder.iconText?.visibility = View.VISIBLE
                // The letter is the name's first character in upper case, so a site named
                // "example" shows "E".
                holder.iconText?.setText(
                     data.name?.get(0)?.uppercaseChar().toString()
                )
            } else {
                // Default icon logic
                holder.iconText?.visibility = View.GONE
                // The letter view is hidden first so that a recycled custom-icon row does not keep
                // its letter over the loaded icon.
                ImageLoadHelper.loadIcon(ctx, holder.iconView, data.icon, true)
            }

            // Load the screenshot thumbnail
            if (holder.screenshot != null) {
                // A bitmap from the listener is used first. With no listener or a null result, the
                // file under basePath named after the site is loaded.
                val webview: Bitmap? = listener?.loadBitmap(data.name)
                val requestBuilder =
                    webview?.let {
                        Glide.with(ctx)
                            .load(it)
                            .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                            .skipMemoryCache(true)
                    } ?: (Glide.with(ctx)
                        .load(basePath + "/" + data.name + AppUtils.decryptText(""))
                        .skipMemoryCache(true))

                // Both request branches end here with no disk cache, a centre crop and no
                // animation.
                requestBuilder
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .centerCrop()
                    .dontAnimate()
                    .into(holder.screenshot!!)
            }
            // This sits inside the context check, so without a context the screenshot gets no
            // click handler.
            holder.screenshot?.setOnClickListener(ItemClickListener2(this, holder, data))
        }
    }

    override fun getItemCount(): Int {
        return websites.size
    }

    /**
     * Views may be null when the layout lacks an id, which is why binding checks each one.
     */
    class WebsiteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var checkedView: View?
        var uncheckedView: View?
        var screenshot: ImageView? // The screenshot of the site
        var iconView: ImageView? // The website's icon
        var nameView: TextView? // The site's name
        var closeButton: ImageView? // The close button for the site

        var iconText: TextView?
        init {
            checkedView = itemView.findViewById<View?>(R.id.view_checked)
            uncheckedView = itemView.findViewById<View?>(R.id.view_unchecked)
            screenshot = itemView.findViewById<ImageView?>(R.id.iv_screen_shot)
            iconView = itemView.findViewById<ImageView?>(R.id.iv_icon)
            iconText = itemView.findViewById<TextView?>(R.id.app_icon_text)
            nameView = itemView.findViewById<TextView?>(R.id.tv_name)
            closeButton = itemView.findViewById<ImageView?>(R.id.iv_close)
        }
    }

    /**
     * onCloseClick and onItemClick receive the holder's bindingAdapterPosition at tap time.
     * loadBitmap is asked by site name on each full bind, and returning null means the screenshot
     * file is used.
     */
    interface WebsiteActionListener {
        fun onCloseClick(position: Int, data: WebsiteData?)

        fun onItemClick(position: Int, data: WebsiteData?)

        fun loadBitmap(name: String?): Bitmap?
    }
}
