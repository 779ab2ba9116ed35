// Stand-in for the bridge's splash API, implemented by the splash screen and called from the Flutter side.
package com.lib.flutter.encrypt

interface NativeSplashApi {
    fun showSplash()
    fun goToNextPage()
    fun preloadSplash()

    companion object {
        var impl: NativeSplashApi? = null
    }
}
