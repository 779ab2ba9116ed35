package app.debug

import android.content.Context
import android.util.Log
import app.config.RemoteConfigManager

/**
 * Debug switches of the ad helpers: ad logs go to Logcat only while enabled. Off in a normal run.
 */
object AdDebug {
    @JvmField
    var enabled = false

    @JvmStatic
    val isEnabled: Boolean
        get() = enabled

    @JvmStatic
    val logEnabled: Boolean
        get() = enabled

    @JvmStatic
    val isDebugMode: Boolean
        get() = enabled

    @JvmField
    var configManager: RemoteConfigManager? = null

    @JvmField
    var config: Config? = null

    /** Label and load timeout (seconds) the ad helpers are set up with. */
    class Config {
        var label: String = ""
        var timeout: Int = 0
    }

    /** Debug log line of the ad places (first + second under the tag), written while enabled. */
    @JvmStatic
    fun log(first: String, second: String, tag: String) {
        if (enabled) Log.d(tag, first + second)
    }

    /** Debug log line of the ad places under a tag, written while enabled. */
    @JvmStatic
    fun log(tag: String, message: String) {
        if (enabled) Log.d(tag, message)
    }

    @JvmStatic
    fun init(context: Context, config: Config) {
        this.config = config
    }
}
