// Stand-in for the bridge's global app API (Pigeon style), implemented on the app side and called from Flutter.
package com.lib.flutter.encrypt

interface NativeAppGlobalApi {
    fun isAvailable(key: String): Boolean
    fun getString(key: String): String?
    fun removeKey(key: String)

    companion object
}
