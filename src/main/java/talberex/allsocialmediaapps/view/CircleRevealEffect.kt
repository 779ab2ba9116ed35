/*
 * Spotlight shape that draws a circle at the target point, its radius growing linearly with the
 * animation fraction up to maxRadius.
 */
package talberex.allsocialmediaapps.view

import android.animation.TimeInterpolator
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.view.animation.DecelerateInterpolator
import com.takusemba.spotlight.shape.Shape

class CircleRevealEffect(private val maxRadius: Float) : Shape {

    override val duration: Long = 0

    override val interpolator: TimeInterpolator = DecelerateInterpolator()

    override fun draw(canvas: Canvas, point: PointF, fraction: Float, paint: Paint) {
        // Radius scales with fraction, so maxRadius 200 at fraction 0.25 gives 50.
        canvas.drawCircle(point.x, point.y, maxRadius * fraction, paint)
    }
}
