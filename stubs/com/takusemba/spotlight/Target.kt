// Stand-in for com.takusemba:spotlight 2.x (not served): one target: an anchor point, the shape cut out there, an optional overlay view and listener.
package com.takusemba.spotlight

import android.graphics.PointF
import android.view.View
import com.takusemba.spotlight.shape.RoundedRectangle
import com.takusemba.spotlight.shape.Shape

class Target(
    val anchor: PointF,
    val shape: Shape,
    val overlay: View?,
    val listener: OnTargetListener?
) {
    class Builder {
        private var anchor = PointF(0f, 0f)
        private var shape: Shape = RoundedRectangle(100f, 100f, 0f)
        private var overlay: View? = null
        private var listener: OnTargetListener? = null

        fun setAnchor(x: Float, y: Float): Builder = apply { anchor = PointF(x, y) }
        fun setShape(shape: Shape): Builder = apply { this.shape = shape }
        fun setOverlay(overlay: View): Builder = apply { this.overlay = overlay }
        fun setOnTargetListener(listener: OnTargetListener): Builder = apply { this.listener = listener }
        fun build() = Target(anchor, shape, overlay, listener)
    }
}
