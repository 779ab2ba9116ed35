// Stand-in for the bridge's ad callback: the Flutter side asks the app through it to show ads.
package com.lib.flutter.encrypt

import android.app.Application
import android.content.Context

interface EncryptAdCallback {
    fun showAd(application: Application, placementId: String)
    fun isAdReady(activity: Context, placementId: String): Boolean
    fun onHidden()
    fun resolveKey(context: Application, key: String): String
}
