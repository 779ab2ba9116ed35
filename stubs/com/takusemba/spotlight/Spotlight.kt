// Stand-in for com.takusemba:spotlight 2.x (not served): shows the targets one after another over a dimmed layer added to the container, with the
// target's shape cut out and its overlay view on top; runs the spotlight and target listeners.
package com.takusemba.spotlight

import android.animation.TimeInterpolator
import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.view.ViewGroup
import android.widget.FrameLayout

class Spotlight private constructor(
    private val view: SpotlightView,
    private val targets: List<Target>,
    private val container: ViewGroup,
    private val listener: OnSpotlightListener?
) {
    private var index = -1

    fun start() {
        if (index != -1 || targets.isEmpty()) return
        container.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        listener?.onStarted()
        show(0)
    }

    fun next() {
        if (index < 0) return
        targets[index].listener?.onEnded()
        if (index + 1 < targets.size) show(index + 1) else end()
    }

    fun finish() {
        if (index < 0) return
        targets[index].listener?.onEnded()
        end()
    }

    private fun show(i: Int) {
        index = i
        view.show(targets[i])
        targets[i].listener?.onStarted()
    }

    private fun end() {
        index = -2
        container.removeView(view)
        listener?.onEnded()
    }

    class SpotlightView(context: Context, private val background: Int) : FrameLayout(context) {
        private val clear = Paint(Paint.ANTI_ALIAS_FLAG).apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }
        private var target: Target? = null

        init {
            setWillNotDraw(false)
            setLayerType(LAYER_TYPE_HARDWARE, null)
            isClickable = true
        }

        fun show(target: Target) {
            this.target = target
            removeAllViews()
            target.overlay?.let { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }
            invalidate()
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            canvas.drawColor(background)
            // The cut-out is drawn at full size at once, where Spotlight grows it over the shape's
            // duration and interpolator.
            target?.let { it.shape.draw(canvas, it.anchor, 1f, clear) }
        }
    }

    class Builder(private val activity: Activity) {
        private var targets: List<Target> = emptyList()
        private var background = Color.argb(0x80, 0, 0, 0)
        private var container: ViewGroup? = null
        private var listener: OnSpotlightListener? = null

        fun setTargets(targets: List<Target>): Builder = apply { this.targets = targets.toList() }
        fun setBackgroundColor(color: Int): Builder = apply { background = color }
        /**
         * Ignored in this stub, so targets switch at once; Spotlight fades the overlay in and out
         * over this duration.
         */
        fun setDuration(duration: Long): Builder = this
        /**
         * Ignored here as well; Spotlight uses this interpolator for that fade.
         */
        fun setAnimation(interpolator: TimeInterpolator): Builder = this
        fun setContainer(container: ViewGroup): Builder = apply { this.container = container }
        fun setOnSpotlightListener(listener: OnSpotlightListener): Builder = apply { this.listener = listener }
        fun build(): Spotlight {
            val parent = container ?: activity.window.decorView as ViewGroup
            return Spotlight(SpotlightView(activity, background), targets, parent, listener)
        }
    }
}
