/*
 * Acts on its target in one of three roles. As a task continuation it counts down a latch. As a
 * channel handler it removes a key and replies with a wrapped result. As a critical section, kind
 * selects between event-store cleanup and client-metrics reset.
 */
package app.bridge

import app.common.support.AppUtils
import app.common.support.CoroutineLauncher
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.lib.flutter.encrypt.NativeAppGlobalApi
import java.util.concurrent.CountDownLatch

class ChannelHandler(
    val target: Any?,
    val kind: Int,
) : Continuation<Any?, Any?>,
    SynchronizationGuard.CriticalSection<Any?> {
    override fun then(task: Task<Any?>): Any? {
        val latch = target as CountDownLatch
        // The latch is released whether the task succeeded or failed.
        latch.countDown()
        return null
    }

    fun handleRemoveKey(
        message: Any?,
        result: (Any?) -> Unit,
    ) {
        val api = target as NativeAppGlobalApi
        // Return value is not used
        AppUtils.decryptText("")

        // The message must be a list whose first item is a String; otherwise the cast throws
        // before the try and result is never called.
        val key = (message as List<Any?>)[0] as String
        // Errors from removeKey reach the caller as a wrapped error value rather than a thrown
        // exception.
        val data = try {
            api.removeKey(key)
            CoroutineLauncher.wrapResult(null)
        } catch (e: Throwable) {
            CoroutineLauncher.wrapError(e)
        }
        result(data)
    }

    /**
     * Kind 0 cleans up the event store; any other kind resets client metrics.
     */
    override fun execute(): Any? =
        when (kind) {
            0 -> (target as EventStore).cleanUp()
            else -> (target as ClientHealthMetricsStore).resetClientMetrics()
        }
}
