/*
 * Handles activity results for two screens, chosen by mode. Mode 0 casts the result to
 * ActivityResult and answers BrowserActivity's pending geolocation callback. Any other mode casts
 * it to a Uri and adds it as an image to FeedbackActivity's list. The mode must match the activity
 * passed in, or the casts throw.
 */
package talberex.allsocialmediaapps.activity

import android.app.Activity
import android.net.Uri

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

import app.common.support.AppUtils as LanguageManager
import languagemodel.ImageItem
import talberex.allsocialmediaapps.activity.feedback.FeedbackActivity
import talberex.allsocialmediaapps.util.lang.LocalizedContext

class ActivityResultDispatcher2(
    private val activity1: LocalizedContext,
    private val mode: Int
) : ActivityResultCallback<Any?> {
    override fun onActivityResult(result: Any?) {
        when (mode) {
            0 -> {
                val activity = activity1 as BrowserActivity
                val rawResult = result as ActivityResult
                LanguageManager.decode("")
                val resultCode = rawResult.resultCode
                val allowed = resultCode == Activity.RESULT_OK
                // The result is dropped when no callback or origin is pending.
                val callback = activity.geoCallback ?: return
                val origin = activity.geoOrigin ?: return
                callback.invoke(origin, allowed, allowed)
            }

            else -> {
                val activity = activity1 as FeedbackActivity
                val uri = result as Uri?
                activity.launchingExternal = false
                val item = ImageItem(0)
                item.uri = uri
                // Nothing is added for a null Uri. Otherwise the list scrolls to the new last
                // item, for example position 4 when the adapter now holds 5.
                if (uri != null) {
                    val adapter = activity.tagAdapter
                    adapter.addItem(item)
                    val rv = activity.recyclerView
                    rv?.smoothScrollToPosition(adapter.getItemCount() - 1)
                }
            }
        }
    }
}
