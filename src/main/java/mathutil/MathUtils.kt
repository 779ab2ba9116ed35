package mathutil

/** Number helpers of the guide's ripple. */
object MathUtils {
    /** The value at fraction between start and end, kept within max. */
    @JvmStatic
    fun interpolate(start: Float, end: Float, fraction: Float, max: Float): Float =
        minOf(start + (end - start) * fraction, max)
}
