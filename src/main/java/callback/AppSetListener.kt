package callback

import listener.BaseEventListener

/** The "All apps" screen as seen by its site grid: the guide target and delayed refreshes. */
interface AppSetListener : BaseEventListener {
    /** The guide's target (second site of the first group) lies at ([x], [y]) with the given [size]. */
    fun onFontChanged(x: Float, y: Float, size: Float)

    fun onTargetLocated(x: Int, y: Int, size: Int) = onFontChanged(x.toFloat(), y.toFloat(), size.toFloat())

    fun onRefreshDelayed()
}
