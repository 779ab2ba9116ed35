package androidx.core.view

import android.app.Activity
import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

/**
 * The app's site icon loader (kept in the package its callers import it from): an icon is a URL or the name of
 * an asset file; [rounded] gives the picture round corners.
 */
object ImageLoadHelper {

    @JvmStatic
    fun loadIcon(context: Context?, imageView: ImageView?, icon: String?, rounded: Boolean) {
        if (context == null || imageView == null) return
        if (context is Activity && (context.isDestroyed || context.isFinishing)) return
        val source: String? = when {
            icon.isNullOrBlank() -> null
            icon.contains("://") -> icon
            else -> "file:///android_asset/$icon"
        }
        try {
            val request = Glide.with(context).load(source)
            if (rounded) request.transform(RoundedCorners(12)).into(imageView) else request.into(imageView)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
