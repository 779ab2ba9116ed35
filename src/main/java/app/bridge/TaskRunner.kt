package app.bridge

import talberex.allsocialmediaapps.activity.AppSetActivity
import app.bridge.q_2

class TaskRunner(
    val target: Any?,
    val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val runtime = target as q_2
                runtime.d.g(ActionCallback(runtime))
            }
            else -> {
                val activity = target as AppSetActivity
                val stability = AppSetActivity.stability
                activity.selectTag(0)
                val appBarLayout = activity.appBarLayout
                if (appBarLayout != null) {
                    appBarLayout.setExpanded(true)
                }
            }
        }
    }
}
