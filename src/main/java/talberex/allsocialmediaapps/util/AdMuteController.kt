package talberex.allsocialmediaapps.util

import adstate.AdSettingsManager
import android.content.Context
import android.os.RemoteException
import com.google.android.gms.internal.ads.zzbza
import support.AppUtils
import app.util3.MsgLogger

object AdMuteController {

    var muted = false

    fun applyMuteState(context: Context, unitId: String, isCompleted: Boolean) {
        try {
            val debugTag = AppUtils.decryptText("")
            val sb = StringBuilder()
            sb.append(debugTag).append(isCompleted).append(AppUtils.decryptText(""))


            MsgLogger.log(
                context,
                sb.append(unitId).append(AppUtils.decryptText(""))
                    .append(muted)
                    .toString()
            )
            if (muted) {
                MsgLogger.log(context, AppUtils.decryptText("") + isCompleted)
                val adMob = AdSettingsManager.getInstance()
                synchronized(adMob.lock) {
                    val checkState =
                        "MobileAds.initialize() must be called prior to setting app muted state."


                    com.google.android.gms.common.internal.i_2.j(
                        checkState,
                        adMob.client != null
                    )

                    try {
                        adMob.client.zzp(isCompleted)
                    } catch (e: RemoteException) {
                        val errorMsg = "Unable to set app mute state."


                        zzbza.zzh(errorMsg, e)
                    }
                }
            }
        } catch (e: Exception) {
            MsgLogger.log(
                context,
                AppUtils.decryptText("") + e.message
            )
        }
    }
}
