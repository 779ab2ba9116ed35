/*
 * Holds one Provider per browser service. Each is made by single, whose lazy delegate creates the
 * object on the first get and returns that same object afterwards, so all callers share one
 * instance.
 */
package di

import app.tabs.TabManager
import download.DownloadHandler
import iconcache.ImageCache
import javax.inject.Provider
import talberex.allsocialmediaapps.browser.util.PreferenceManager

/** The app's object graph: one instance of each browser service, made when first asked for. */
class AppComponent(@JvmField val module: AppModule) : AppComponentProvider {
    @JvmField val preferenceManagerProvider = single { PreferenceManager(module.application) }
    @JvmField val downloadHandlerProvider = single { DownloadHandler(module.application) }
    @JvmField val tabManagerProvider = single { TabManager() }
    @JvmField val imageCacheProvider = single { ImageCache(module.application) }

    private fun <T> single(create: () -> T): Provider<T> {
        // lazy is synchronized by default, so concurrent first calls still create only one
        // instance.
        val instance by lazy(create)
        return Provider { instance }
    }
}
