/*
 * Loads the banner that matches the observed activity when that activity resumes, and tears
 * banners down when it is destroyed. MainActivity, AppSetActivity and SettingsActivity each map to
 * one shared singleton loader, and any other activity gets no banner. On destroy, the main screen
 * destroys all three loaders unless MessageLanguageUtils.sysLangFlag is set, in which case it uses
 * up the flag and keeps them. The other two screens only clear their own loader.
 */
package talberex.allsocialmediaapps.ad.ad_banner

import app.debug.AdDebug
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.common.support.AppUtils
import talberex.allsocialmediaapps.activity.AppSetActivity
import talberex.allsocialmediaapps.activity.MainActivity
import talberex.allsocialmediaapps.activity.SettingsActivity
import talberex.allsocialmediaapps.ad.multi_ad.MultiAdLoader
import talberex.allsocialmediaapps.ad.multi_ad.MultiTypeAllAppBanner
import talberex.allsocialmediaapps.ad.multi_ad.MultiTypeHomeBanner
import talberex.allsocialmediaapps.ad.multi_ad.MultiTypeSettingBanner
import talberex.allsocialmediaapps.util.MessageLanguageUtils

class FirstLevelBannerLifeCycle(
    private val activity: Activity,
    container: FrameLayout?,
    view: View?
) : LifecycleEventObserver {
    private val container: ViewGroup?
    private val view: View?

    init {
        this.container = container
        this.view = view
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        AppUtils.decryptText("")
        AppUtils.decryptText("")
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                // The loader is chosen by activity type. Each matching branch returns early on a
                // null container, so load never gets a null container from here.
                val loader: MultiAdLoader
                if (activity is MainActivity) {
                    if (container == null) return
                    AdDebug.log("", "", "")
                    loader = MultiTypeHomeBanner.instance.value
                } else if (activity is AppSetActivity) {
                    if (container == null) return
                    loader = MultiTypeAllAppBanner.instance.value
                } else if (activity is SettingsActivity) {
                    if (container == null) return
                    loader = MultiTypeSettingBanner.instance.value
                } else {
                    return
                }
                loader.load(activity, container, view)
            }

            Lifecycle.Event.ON_DESTROY -> {
                if (activity is MainActivity) {
                    // Resetting the flag means it spares only one destroy. The next destroy of
                    // MainActivity tears the loaders down.
                    if (MessageLanguageUtils.sysLangFlag) {
                        MessageLanguageUtils.sysLangFlag = false
                        return
                    }
                    // Only the main screen destroys loaders, including the loaders of the other
                    // two screens. Those screens call clear on their own loader instead.
                    MultiTypeHomeBanner.instance.value.destroy()
                    MultiTypeSettingBanner.instance.value.destroy()
                    MultiTypeAllAppBanner.instance.value.destroy()
                } else if (activity is SettingsActivity) {
                    MultiTypeSettingBanner.instance.value.clear()
                } else if (activity is AppSetActivity) {
                    MultiTypeAllAppBanner.instance.value.clear()
                }
            }

            else -> {}
        }
    }
}
