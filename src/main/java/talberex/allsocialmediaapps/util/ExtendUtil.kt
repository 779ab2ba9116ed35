/*
 * Runs a per-second countdown as a flow inside a coroutine launched on the receiver scope, calling
 * start before any value and end once the flow stops.
 */
package talberex.allsocialmediaapps.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

/**
 * 定义一个扩展函数，它会倒计时秒数、每秒回调时间，并提供倒计时开始和结束的监听器，异常会被忽略
 * @param time 倒计时秒数
 * @param start 倒计时开始
 * @param end 倒计时结束
 * @param next 每秒回调剩余秒数
 */
fun CoroutineScope.countDown(
    time: Int,
    start: (CoroutineScope) -> Unit,
    end: () -> Unit,
    next: (Int) -> Unit,
) = launch {

    flow {
        (time).downTo(0).forEach {
            delay(1000)
            emit(it)
        }
    }.onStart {
        start.invoke(this@launch)
    }.onCompletion {
        // Also runs on cancellation or an upstream error, which catch then swallows.
        end()
    }.catch { }.collect {
        next(it)
    }
}
