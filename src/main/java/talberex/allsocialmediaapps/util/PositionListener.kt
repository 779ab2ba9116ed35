package talberex.allsocialmediaapps.util

/**
 * Receiver of the screen position of a home grid item (AppAdapter), for the edit guide.
 */
fun interface PositionListener {
    fun onPositionChanged(x: Int, y: Int, width: Int)
}
