// Stand-in for the rate library's StarRippleView (com.android.ratelib, not served): a plain view that
// draws a ripple circle of the current scale and progress.
package com.android.ratelib

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class StarRippleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {
    var rippleScale = 0f
    var rippleProgress = 0f
    var animationFinished = false
    var ratingSelected = false
    var onRippleEndListener: OnRippleEndListener? = null

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }

    fun onRippleUpdate(animation: ValueAnimator) {
        if (animation.animatedFraction >= 1f) onRippleEndListener?.onRippleEnd()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (rippleProgress <= 0f) return
        paint.alpha = ((1f - rippleProgress) * 255).toInt().coerceIn(0, 255)
        val radius = Math.min(width, height) / 2f * Math.max(rippleScale, rippleProgress)
        canvas.drawCircle(width / 2f, height / 2f, radius, paint)
    }

    interface OnRippleEndListener {
        fun onRippleEnd()
    }

    interface AnimationCallback {
        fun onAnimationFinished()
    }
}
