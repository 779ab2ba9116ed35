package app.bridge

import talberex.allsocialmediaapps.activity.AppSetActivity
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer

/**
 * Runs one of two actions by kind. Kind 0 schedules the WorkInitializer contexts. Any other kind
 * selects tag 0 on an AppSetActivity and expands its app bar.
 */
class TaskRunner(
    val target: Any?,
    val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val runtime = target as WorkInitializer
                runtime.ensureContextsScheduled()
            }
            else -> {
                val activity = target as AppSetActivity
                activity.selectTag(0)
                val appBarLayout = activity.appBarLayout
                // With no app bar, only the tag selection happens.
                if (appBarLayout != null) {
                    appBarLayout.setExpanded(true)
                }
            }
        }
    }
}
