package app.bridge

import app.common.support.AppUtils
import app.common.support.CoroutineLauncher
import com.google.firebase.crashlytics.internal.common.m0_2
import com.lib.flutter.encrypt.NativeAppGlobalApi
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService

class ChannelHandler(
    val target: Any?,
    val kind: Int,
) : p5.a_2,
    ca.b_2.c_2,
    z3.a_2.a_3 {
    override fun then(task: p5.g_2): Any? {
        val latch = target as CountDownLatch
        val executor: ExecutorService = m0_2.a
        latch.countDown()
        return null
    }

    override fun d(
        message: Any?,
        result: ca.a_2,
    ) {
        val api = target as NativeAppGlobalApi
        val companion = NativeAppGlobalApi.Companion
        // Return value is not used
        AppUtils.decryptText("")

        val list = (message as List<Any?>)[0] as String
        val data = try {
            api.removeKey(list)
            CoroutineLauncher.wrapResult(null)
        } catch (e: Throwable) {
            CoroutineLauncher.wrapError(e)
        }
        result.a(data)
    }

    override fun b(): Any? =
        when (kind) {
            0 -> (target as y3.d_2).d()
            else -> (target as y3.c_2).b()
        }
}
