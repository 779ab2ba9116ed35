/*
 * Draws a ring chart of percentage slices, each stroked with a sweep gradient, and reports which
 * slice a tap lands on. setData waits for layout, then rebuilds the per-slice gradients, the
 * running end angles and, when touch is on, the hit-test regions. It then plays two animators one
 * after the other. onDraw either grows the slices along currentArc while the first animator runs,
 * or draws them whole, widening or narrowing the stroke of the slices chosen through
 * selectIndices. invalidate rebuilds every paint, so stroke widths follow currentWidth.
 */
package talberex.allsocialmediaapps.chart

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Region
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.doOnLayout
import app.config.AppHelper
import app.common.support.AppUtils
import talberex.allsocialmediaapps.R
import talberex.allsocialmediaapps.chart.bean.PieEntry
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Attributes come from AppHelper.ringAttrs by index; with no attrs the field defaults stay and
 * only the paints are built.
 */
class PieChart(
  context: Context, attrs: AttributeSet?
) : View(context, attrs, 0) {
  private lateinit var basePaint: Paint
  private lateinit var slicePaint: Paint
  private lateinit var shrunkPaint: Paint
  private lateinit var enlargedPaint: Paint

  /**
   * Each entry is paired with its gradient, in the same order as cumulativeAngles, and as
   * sliceRegions and slicePaths when touch is enabled.
   */
  private val slices = mutableListOf<Pair<PieEntry, SweepGradient>>()
  private var arcBounds: RectF? = null
  private var showBaseArc = true
  private var defaultColor: Int = 0
  private var strokeWidth = 0f
  private var maxWidth = 0f
  private var startAngle = -90f
  private val rotateMatrix = Matrix()

  /**
   * A value of -1 picks no slice; both are set by selectIndices.
   */
  private var shrinkIndex = -1
  private var enlargeIndex = -1

  /**
   * Running sum of full slice angles within one non-animating draw pass, reset at the start of
   * each pass.
   */
  private var sweptAngle = 0f
  private val slicePaths = mutableListOf<Path>()
  private val sliceRegions = mutableListOf<Region>()
  /**
   * End angle of each slice measured from startAngle; percents 0.25 and 0.5 give 90 and 270.
   */
  private val cumulativeAngles = mutableListOf<Float>()

  private val logPrefix get() = AppUtils.decryptText("")

  companion object {
    @JvmStatic
    fun setData(chart: PieChart, entries: List<PieEntry>?) {
      // Deferring until layout lets the gradient centers and the rectangles built in addSlice use
      // the real measured size.
      chart.doOnLayout { chart.apply {
        // A null list keeps the previous slices, but the animation below still plays.
        entries?.let {
          slices.clear()
          cumulativeAngles.clear()
          sliceRegions.clear()
          slicePaths.clear()
          for (i in it.indices) {
            val entry = it[i]
            // Color stops at 0 and percent spread the gradient over just the fraction of the
            // circle the slice covers; onDraw rotates it to the slice's start. A missing
            // gradientColor gives a flat defaultColor.
            val shader = SweepGradient(
              measuredWidth / 2f,
              measuredHeight / 2f,
              intArrayOf(
                entry.gradientColor?.startColor ?: defaultColor,
                entry.gradientColor?.endColor ?: defaultColor
              ),
              floatArrayOf(0f, entry.percent)
            )
            val sweepAngle = 360f * entry.percent
            // Each slice starts where the previous one ended: for 0.25 then 0.5, the first call is
            // addSlice(0, 90) and stores 90, the second is addSlice(90, 180) and stores 270.
            if (cumulativeAngles.isNotEmpty()) {
              addSlice(cumulativeAngles.last(), sweepAngle)
              cumulativeAngles.add(cumulativeAngles.last() + sweepAngle)
            } else {
              cumulativeAngles.add(sweepAngle)
              addSlice(0f, sweepAngle)
            }
            slices.add(entry to shader)
          }
        }
        // The arc animator finishes before the width animator starts; each call builds a new set.
        AnimatorSet().apply {
          playSequentially(animArc, animWidthAnim)
          start()
        }
      } }
    }
  }

  /**
   * Built once and cached in widthAnimator, running from strokeWidth to maxWidth.
   */
  private val animWidthAnim: ObjectAnimator
    get() = widthAnimator ?: ObjectAnimator.ofFloat(
      this, AppUtils.decryptText(""), strokeWidth, maxWidth
    ).also { widthAnimator = it }

  private var widthAnimator: ObjectAnimator? = null
  private var arcAnimator: ObjectAnimator? = null
  private var animating: Boolean = false

  /**
   * Every assigned value triggers a redraw, which also rebuilds the paints.
   */
  private var currentArc: Float = 0f
    set(value) {
      field = value
      invalidate()
    }

  private var currentWidth: Float = 0f
    set(value) {
      field = value
      invalidate()
    }

  /**
   * Cached in arcAnimator; runs from 0 to 360 over 500 ms, and its listener toggles animating,
   * which makes onDraw take the growing-arc branch.
   */
  val animArc: ObjectAnimator
    get() = (arcAnimator ?: ObjectAnimator.ofFloat(
      this, AppUtils.decryptText(""), 0f, 360f
    ).also {
      arcAnimator = it
    }).apply {
      this?.addListener(object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
          animating = true
        }

        override fun onAnimationEnd(animation: Animator) {
          animating = false
        }

        override fun onAnimationCancel(animation: Animator) {}

        override fun onAnimationRepeat(animation: Animator) {}
      })
      this?.duration = 500
    }

  private var touchEnabled: Boolean = false

  init {
    AppUtils.decryptText("")
    attrs?.let {
      // Indices used here: 0 default color, 1 base arc, 2 max width, 3 touch, 5 stroke width, 6
      // start angle; each falls back to the given default when unset.
      val array = context.obtainStyledAttributes(it, AppHelper.ringAttrs)
      showBaseArc = array.getBoolean(1, true)
      defaultColor = array.getColor(0, Color.parseColor(AppUtils.decryptText("")))
      strokeWidth = array.getDimension(5, 28f)
      maxWidth = array.getDimension(2, 36f)
      startAngle = array.getDimension(6, -90f)
      touchEnabled = array.getBoolean(3, false)
      array.recycle()
    }
    // Paints are built after the attributes so they pick up the read stroke width.
    initPaints()
  }

  interface OnIndexClickListener {
    fun onIndexSelected(index: Int)
  }

  private var clickListener: OnIndexClickListener? = null

  fun setClickIndexListener(listener: OnIndexClickListener) {
    clickListener = listener
  }

  override fun onTouchEvent(event: MotionEvent?): Boolean {
    // With touch disabled, all events get plain View handling.
    if (!touchEnabled) return super.onTouchEvent(event)
    return when (event?.actionMasked) {
      MotionEvent.ACTION_DOWN -> {
        val x = event!!.x
        val y = event.y
        val centerX = measuredWidth / 2f
        val centerY = measuredHeight / 2f
        val deltaX = x - centerX
        val deltaY = y - centerY
        // Straight-line distance from the view center to the press.
        val distance = sqrt(deltaX.toDouble().pow(2.0) + deltaY.toDouble().pow(2.0))

        // Consume presses that land on the ring
        return if (distance < centerX && distance > centerX - maxWidth) {
          true
        } else {
          super.onTouchEvent(event)
        }
      }

      MotionEvent.ACTION_CANCEL -> {
        AppUtils.decryptText("")
        AppUtils.decryptText("")
        super.onTouchEvent(event)
      }

      // Only the first region containing the release point is reported, and a tap on the currently
      // enlarged slice fires nothing.
      MotionEvent.ACTION_UP -> {
        val x = event!!.x
        val y = event.y
        if (sliceRegions.isNotEmpty()) {
          for ((index, region) in sliceRegions.withIndex()) {
            if (region.contains(x.toInt(), y.toInt())) {
              if (index != enlargeIndex) {
                clickListener?.onIndexSelected(index)
              }
              break
            }
          }
        }

        super.onTouchEvent(event)
      }

      else -> {
        super.onTouchEvent(event)
      }
    }
  }

  /**
   * Builds a closed band between outerRect and innerRect from the chart's startAngle plus the
   * given offset. It returns early when touch is off, so no regions exist then. The rectangles are
   * cached on first use and keep that size.
   */
  fun addSlice(startAngle: Float, sweepAngle: Float) {
    if (!touchEnabled) return
    if (arcBounds == null) arcBounds =
      RectF(strokeWidth, strokeWidth, width - strokeWidth, height - strokeWidth)
    if (outerRect == null) outerRect =
      RectF(strokeWidth / 2, strokeWidth / 2, width - strokeWidth / 2, height - strokeWidth / 2)
    if (innerRect == null) innerRect = RectF(
      strokeWidth + strokeWidth / 2,
      strokeWidth + strokeWidth / 2,
      width - (strokeWidth + strokeWidth / 2),
      height - (strokeWidth + strokeWidth / 2)
    )
    if (outerRect == null || innerRect == null) return
    val clip = Region(0, 0, width, height)
    val path = Path()
    // The outer arc runs forward and the inner arc runs back with a negative sweep, so the closed
    // path encloses the band.
    outerRect?.apply { path.addArc(this, this@PieChart.startAngle + startAngle, sweepAngle) }
    innerRect?.apply { path.arcTo(this, this@PieChart.startAngle + startAngle + sweepAngle, -sweepAngle) }
    path.close()
    val region = Region()
    // The clip region keeps the hit area within the view bounds.
    region.setPath(path, clip)
    slicePaths.add(path)
    sliceRegions.add(region)
  }

  /**
   * Called on every invalidate. The shrunk width mirrors the enlarged one: with stroke 28 and max
   * 36, currentWidth 28 gives a shrunk width of 36, and 36 gives 28.
   */
  fun initPaints() {
    basePaint = Paint().apply {
      isAntiAlias = true
      isDither = true
      style = Paint.Style.STROKE
      strokeWidth = this@PieChart.strokeWidth
    }

    slicePaint = Paint().apply {
      isAntiAlias = true
      isDither = true
      style = Paint.Style.STROKE
      strokeWidth = this@PieChart.strokeWidth
    }

    shrunkPaint = Paint().apply {
      isAntiAlias = true
      isDither = true
      style = Paint.Style.STROKE
      strokeWidth = this@PieChart.maxWidth - this@PieChart.currentWidth + this@PieChart.strokeWidth
    }

    enlargedPaint = Paint().apply {
      isAntiAlias = true
      isDither = true
      style = Paint.Style.STROKE
      strokeWidth = this@PieChart.currentWidth
    }
  }

  /**
   * Shared by addSlice and onDraw; built on the first call of either.
   */
  private var outerRect: RectF? = null
  private var innerRect: RectF? = null

  override fun onDraw(canvas: Canvas) {
    if (arcBounds == null) arcBounds =
      RectF(strokeWidth, strokeWidth, width - strokeWidth, height - strokeWidth)
    if (outerRect == null) outerRect =
      RectF(strokeWidth / 2, strokeWidth / 2, width - strokeWidth / 2, height - strokeWidth / 2)
    if (innerRect == null) innerRect = RectF(
      strokeWidth + strokeWidth / 2,
      strokeWidth + strokeWidth / 2,
      width - (strokeWidth + strokeWidth / 2),
      height - (strokeWidth + strokeWidth / 2)
    )

    // The stroke is centered on arcBounds, which sits one full strokeWidth inside the view.
    val bounds = arcBounds ?: return

    if (showBaseArc) {
      basePaint.color = defaultColor
      basePaint.shader = null
      // The base arc begins 10 degrees past startAngle and grows with currentArc.
      canvas.drawArc(bounds, startAngle + 10, currentArc, false, basePaint)
    }
    if (slices.size > 0) {
      sweptAngle = 0f
      slices.forEachIndexed { index, (entry, shader) ->
        if (animating) {
          if (index < 0 || index >= cumulativeAngles.size || index >= slices.size) return@forEachIndexed
          // First slice whose end the running arc has not yet passed
          var lastIndex = 0
          for ((i, t) in cumulativeAngles.withIndex()) {
            lastIndex = i
            if (currentArc <= t) break
          }
          if (index > lastIndex) return@forEachIndexed

          val start: Float
          val sweep: Float

          // While still inside the first slice, only that slice draws, clipped at its own end.
          if (lastIndex == 0) {
            start = startAngle
            sweep = currentArc.coerceAtMost(cumulativeAngles[0])
          } else if (lastIndex == index) {
            start = startAngle + cumulativeAngles[lastIndex - 1]
            val actualSweep = cumulativeAngles[lastIndex] - cumulativeAngles[lastIndex - 1]
            sweep = (currentArc - cumulativeAngles[lastIndex - 1]).coerceAtMost(actualSweep)
          } else {
            if (index == 0) {
              start = startAngle
              sweep = cumulativeAngles[0]
            } else if (index > 0) {
              start = startAngle + cumulativeAngles[index - 1]
              sweep = cumulativeAngles[index] - cumulativeAngles[index - 1]
            } else {
              return@forEachIndexed
            }
          }
          // Rotating the shader to the slice start lines gradient stop 0 up with the slice's first
          // degree.
          rotateMatrix.setRotate(start, measuredWidth / 2f, measuredHeight / 2f)
          shader.setLocalMatrix(rotateMatrix)
          slicePaint.shader = shader
          canvas.drawArc(bounds, start, sweep, false, slicePaint)
        } else {
          shader?.let {
            var sweep = 360f * entry.percent
            var start = startAngle + sweptAngle
            // Narrowing applies only to a flagged entry in a chart with more than one slice.
            if (entry.enlarge && entry.percent <= 1f && cumulativeAngles.size > 1) {
              // Narrow the enlarged slice on both sides as its stroke widens
              val progress = (currentWidth - strokeWidth) / (maxWidth - strokeWidth)
              if (6 * progress < sweep) {
                start += 3 * progress
                sweep -= 6 * progress
                if (sweep < 1f) {
                  sweep = 1f
                }
              }
            }

            rotateMatrix.setRotate(start, measuredWidth / 2f, measuredHeight / 2f)
            it.setLocalMatrix(rotateMatrix)

            // A slice is enlarged only if its index matches enlargeIndex and its entry is flagged,
            // and shrunk only if it matches shrinkIndex and is not flagged. The gradient set on
            // the chosen paint replaces any plain color.
            val paint = when {
              index == enlargeIndex && entry.enlarge -> {
                enlargedPaint
              }
              index == shrinkIndex && !entry.enlarge -> {
                shrunkPaint
              }
              else -> {
                basePaint
              }
            }.apply {
              this.shader = it
            }
            arcBounds?.apply {
              canvas.drawArc(this, start, sweep, false, paint)
            }
            // The running angle advances by the full slice, so narrowing never shifts later
            // slices.
            sweptAngle += 360f * entry.percent
          }
        }
      }
    }
  }

  /**
   * Rebuilding first makes the redraw use the current animated widths.
   */
  override fun invalidate() {
    initPaints()
    super.invalidate()
  }

  /**
   * Axes set to wrap_content get dp_200; any other axis keeps the size super measured. Wrap width
   * with a fixed height gives dp_200 by the parent height.
   */
  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)

    val parentWidth = MeasureSpec.getSize(widthMeasureSpec)
    val parentHeight = MeasureSpec.getSize(heightMeasureSpec)

    val desiredWidth =
      context.resources.getDimensionPixelSize(R.dimen.dp_200)
    val desiredHeight =
      context.resources.getDimensionPixelSize(R.dimen.dp_200)

    val isWidthWrapContent = layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT
    val isHeightWrapContent = layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT

    when {
      isWidthWrapContent && isHeightWrapContent ->
        setMeasuredDimension(desiredWidth, desiredHeight)

      isWidthWrapContent -> setMeasuredDimension(desiredWidth, parentHeight)
      isHeightWrapContent -> setMeasuredDimension(parentWidth, desiredHeight)
    }
  }

  /**
   * Instance shortcut for the companion setData.
   */
  fun setData(entries: List<PieEntry>?) = setData(this, entries)

  /**
   * Indices are stored before the width animator starts, so each frame draws the new selection; a
   * negative index selects nothing.
   */
  fun selectIndices(shrink: Int, enlarge: Int) {
    shrinkIndex = shrink
    enlargeIndex = enlarge
    animWidthAnim.start()
  }
}
