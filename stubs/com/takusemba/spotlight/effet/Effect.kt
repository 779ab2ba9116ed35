// Stand-in for com.takusemba:spotlight 2.x (not served): an effect drawn around a target.
package com.takusemba.spotlight.effet

import android.animation.TimeInterpolator
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF

interface Effect {
    val duration: Long
    val interpolator: TimeInterpolator
    val repeatMode: Int
    fun draw(canvas: Canvas, point: PointF, value: Float, paint: Paint)
}
