/*
 * Rejects a click on a view when its previous click, tracked by view id, was no more than
 * `interval` milliseconds earlier.
 */
package talberex.allsocialmediaapps.util

import android.view.ViewGroup

object ClickThrottle {
    /**
     * Holds one timestamp per view id, so views that share an id also share a throttle window.
     */
    val lastClickTimes = HashMap<Int, Long>()

    /**
     * A null view is always allowed and records nothing. For example, with an interval of 500, a
     * click at 1000 ms and another at 1400 ms gives a delta of 400, so the second click is
     * rejected.
     */
    fun isClickAllowed(v: ViewGroup?, interval: Long): Boolean {
        if (v != null) {
            val now = System.currentTimeMillis()
            val lastClickTime = lastClickTimes[v.id] ?: 0L
            val delta = now - lastClickTime
            // The time is stored even when the click is rejected, so steady rapid clicking keeps
            // pushing the window forward and stays blocked.
            lastClickTimes.put(v.id, System.currentTimeMillis())
            if (delta <= interval) {
                return false
            }
        }
        return true
    }
}
