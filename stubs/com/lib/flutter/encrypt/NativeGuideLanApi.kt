// Stand-in for the bridge's language-guide API, implemented by the language screen and called from the Flutter side.
package com.lib.flutter.encrypt

interface NativeGuideLanApi {
    fun showGuide()
    fun hideGuide()

    companion object {
        var current: NativeGuideLanApi? = null
    }
}
