// Stand-in for com.takusemba:spotlight 2.x (not served): a rounded rectangle shape.
package com.takusemba.spotlight.shape

import android.animation.TimeInterpolator
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.view.animation.DecelerateInterpolator

class RoundedRectangle(
    private val height: Float,
    private val width: Float,
    private val radius: Float,
    override val duration: Long = 500L,
    override val interpolator: TimeInterpolator = DecelerateInterpolator(2f)
) : Shape {
    override fun draw(canvas: Canvas, point: PointF, value: Float, paint: Paint) {
        val w = width * value
        val h = height * value
        canvas.drawRoundRect(RectF(point.x - w / 2, point.y - h / 2, point.x + w / 2, point.y + h / 2), radius, radius, paint)
    }
}
