/*
 * Spotlight effect that draws a circle of a fixed color around the target point for two seconds
 * per cycle, using a decelerating timing curve and fading the circle as the fraction rises.
 */
package talberex.allsocialmediaapps.view

import android.animation.TimeInterpolator
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.view.animation.DecelerateInterpolator
import com.takusemba.spotlight.effet.Effect
import mathutil.MathUtils
import java.util.concurrent.TimeUnit

class RippleEffect(
    private val endRadius: Float,
    private val startRadius: Float,
    private val color: Int
) : Effect {

    override val repeatMode: Int = 1

    override val duration: Long = TimeUnit.MILLISECONDS.toMillis(2_000)

    override val interpolator: TimeInterpolator = DecelerateInterpolator(1f)

    override fun draw(
        canvas: Canvas,
        point: PointF,
        fraction: Float,
        paint: Paint
    ) {
        // The radius is computed by MathUtils.interpolate from both radii and the current
        // fraction.
        val radius = MathUtils.interpolate(
            startRadius,
            endRadius,
            fraction,
            endRadius
        )
        paint.color = color
        // Alpha falls linearly as the fraction rises: fraction 0 gives 255, 0.5 gives 127 after
        // truncation, and 1 gives fully transparent 0.
        paint.alpha = (MAX_ALPHA - fraction * MAX_ALPHA).toInt()
        canvas.drawCircle(point.x, point.y, radius, paint)
    }

    private companion object {
        const val MAX_ALPHA = 255f
    }
}
