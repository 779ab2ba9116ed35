package common

import android.content.Context
import android.provider.Settings

/** The device's id for the browser's open-site event (Settings.Secure.ANDROID_ID, "" when unknown). */
object DeviceUtil {
    @JvmStatic
    fun getDeviceId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
