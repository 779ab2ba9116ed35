// Stand-in for the bridge's holder of the foreground activity (the real bridge sets it; here nothing does).
package com.lib.flutter.encrypt

import android.app.Activity

object ActivityHolder {
    @JvmStatic
    var currentActivity: Activity? = null
}
