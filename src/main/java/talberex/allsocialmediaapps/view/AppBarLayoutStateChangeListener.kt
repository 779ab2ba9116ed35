/*
 * Maps each offset change of an AppBarLayout to one of three states and calls onStateChanged only
 * when that state differs from the last one reported.
 */
package talberex.allsocialmediaapps.view

import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

/** Reports when an AppBarLayout becomes fully expanded, fully collapsed or stands between. */
abstract class AppBarLayoutStateChangeListener : AppBarLayout.OnOffsetChangedListener {
    enum class State { EXPANDED, COLLAPSED, IDLE }

    /**
     * Starts as IDLE, so a bar first seen partway scrolled reports nothing until it reaches either
     * end.
     */
    private var current = State.IDLE

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val state = when {
            verticalOffset == 0 -> State.EXPANDED
            // The offset is zero or negative, so abs compares its size with the full scroll range.
            abs(verticalOffset) >= appBarLayout.totalScrollRange -> State.COLLAPSED
            else -> State.IDLE
        }
        if (state != current) {
            current = state
            onStateChanged(state)
        }
    }

    abstract fun onStateChanged(state: State)
}
