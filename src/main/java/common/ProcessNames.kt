package common

import android.app.ActivityManager
import android.content.Context
import android.os.Process

/** Name of the process this context runs in; the package name when it cannot be read. */
fun Context.decodeProcessName(): String {
    val manager = getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
    return manager?.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }?.processName ?: packageName
}
