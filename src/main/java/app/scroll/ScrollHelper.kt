/*
 * Bundles unrelated helpers into one singleton: styleable attribute ID arrays, coroutine delay
 * helpers, geometry for a horizontal indicator bar driven by a RecyclerView's scroll state, a
 * cached asset property lookup and a byte-size formatter. The file-level annotations opt into
 * internal coroutine APIs and suppress visibility errors so the code can reach DefaultDelay, Delay
 * and Symbol directly. awaitDelay relies on getDelay to pick a scheduler from the caller's
 * context. scrollRect and computeItemRect both return rectangles spanning the full height h. The
 * only mutable state is assetValue, which loadAssetProperty fills once and reuses on later calls.
 */
@file:OptIn(InternalCoroutinesApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PROPERTY_TYPE")

package app.scroll

import android.content.Context
import android.graphics.RectF
import android.text.TextUtils
import androidx.recyclerview.widget.RecyclerView
import app.common.support.AppUtils
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.File
import java.io.IOException
import java.util.Locale
import java.util.Properties
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.DefaultDelay
import kotlinx.coroutines.Delay
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.Symbol
import kotlinx.coroutines.suspendCancellableCoroutine
import talberex.allsocialmediaapps.R

/**
 * Implements SuccessContinuation so the object itself can be handed to Task.onSuccessTask as a
 * continuation that ignores the previous result.
 */
object ScrollHelper : SuccessContinuation<Any?, Boolean> {

    /**
     * A single shared marker instance; code that checks for it compares by reference, so it must
     * never be recreated.
     */
    @JvmField
    val removePrepared = Symbol("REMOVE_PREPARED")

    /**
     * The position of each ID here is the index used to read it back from a TypedArray obtained
     * with this array, so background is index 0 and statusBarForeground is index 7; reordering
     * shifts every reader's indices.
     */
    @JvmField
    val appBarAttrs =
        intArrayOf(
            android.R.attr.background,
            android.R.attr.touchscreenBlocksFocus,
            android.R.attr.keyboardNavigationCluster,
            R.attr.elevation,
            R.attr.expanded,
            R.attr.liftOnScroll,
            R.attr.liftOnScrollTargetViewId,
            R.attr.statusBarForeground,
        )

    @JvmField
    val appBarScrollAttrs =
        intArrayOf(
            R.attr.layout_scrollFlags,
            R.attr.layout_scrollInterpolator,
        )

    @JvmField
    val badgeAttrs =
        intArrayOf(
            R.attr.backgroundColor,
            R.attr.badgeGravity,
            R.attr.badgeTextColor,
            R.attr.horizontalOffset,
            R.attr.maxCharacterCount,
            R.attr.number,
            R.attr.verticalOffset,
        )

    /**
     * Holds no attribute IDs, so any TypedArray obtained with it has no entries.
     */
    @JvmField
    val emptyAttrsA = intArrayOf()

    @JvmField
    val emptyAttrsB = intArrayOf()

    @JvmField
    val chipGroupAttrs =
        intArrayOf(
            R.attr.checkedChip,
            R.attr.chipSpacing,
            R.attr.chipSpacingHorizontal,
            R.attr.chipSpacingVertical,
            R.attr.selectionRequired,
            R.attr.singleLine,
            R.attr.singleSelection,
        )

    @JvmField
    val clockFaceAttrs =
        intArrayOf(
            R.attr.clockFaceBackgroundColor,
            R.attr.clockNumberTextColor,
        )

    @JvmField
    val clockHandAttrs =
        intArrayOf(
            R.attr.clockHandColor,
            R.attr.materialCircleRadius,
            R.attr.selectorSize,
        )

    @JvmField
    val emptyAttrsC = intArrayOf()

    @JvmField
    val collapsingAttrs =
        intArrayOf(
            R.attr.layout_collapseMode,
            R.attr.layout_collapseParallaxMultiplier,
        )

    @JvmField
    val bottomSheetAttrs =
        intArrayOf(
            R.attr.behavior_autoHide,
            R.attr.behavior_autoShrink,
        )

    /**
     * Holds only behavior_autoHide, at index 0, unlike bottomSheetAttrs, which also holds
     * behavior_autoShrink.
     */
    @JvmField
    val bottomSheetHideAttrs =
        intArrayOf(
            R.attr.behavior_autoHide,
        )

    @JvmField
    val flowLayoutAttrs =
        intArrayOf(
            android.R.attr.gravity,
            R.attr.flChildSpacing,
            R.attr.flChildSpacingForLastRow,
            R.attr.flFlow,
            R.attr.flMaxRows,
            R.attr.flMinChildSpacing,
            R.attr.flRowSpacing,
            R.attr.flRowVerticalGravity,
            R.attr.flRtl,
            R.attr.itemSpacing,
            R.attr.lineSpacing,
        )

    @JvmField
    val foregroundAttrs =
        intArrayOf(
            android.R.attr.foreground,
            android.R.attr.foregroundGravity,
            R.attr.foregroundInsidePadding,
        )

    @JvmField
    val inputTypeAttrs =
        intArrayOf(
            android.R.attr.inputType,
        )

    @JvmField
    val emptyAttrsD = intArrayOf()

    @JvmField
    val toggleButtonAttrs =
        intArrayOf(
            R.attr.checkedButton,
            R.attr.selectionRequired,
            R.attr.singleSelection,
        )

    @JvmField
    val calendarAttrs =
        intArrayOf(
            android.R.attr.windowFullscreen,
            R.attr.dayInvalidStyle,
            R.attr.daySelectedStyle,
            R.attr.dayStyle,
            R.attr.dayTodayStyle,
            R.attr.nestedScrollable,
            R.attr.rangeFillColor,
            R.attr.yearSelectedStyle,
            R.attr.yearStyle,
            R.attr.yearTodayStyle,
        )

    @JvmField
    val insetAttrs =
        intArrayOf(
            android.R.attr.insetLeft,
            android.R.attr.insetRight,
            android.R.attr.insetTop,
            android.R.attr.insetBottom,
            R.attr.itemFillColor,
            R.attr.itemShapeAppearance,
            R.attr.itemShapeAppearanceOverlay,
            R.attr.itemStrokeColor,
            R.attr.itemStrokeWidth,
            R.attr.itemTextColor,
        )

    @JvmField
    val checkableAttrs =
        intArrayOf(
            R.attr.buttonTint,
            R.attr.useMaterialThemeColors,
        )

    @JvmField
    val checkableAttrsAlt =
        intArrayOf(
            R.attr.buttonTint,
            R.attr.useMaterialThemeColors,
        )

    @JvmField
    val shapeAttrs =
        intArrayOf(
            R.attr.shapeAppearance,
            R.attr.shapeAppearanceOverlay,
        )

    /**
     * Holds both the platform and the app lineHeight, at indices 1 and 2, so either spelling in
     * XML can be read.
     */
    @JvmField
    val letterSpacingAttrs =
        intArrayOf(
            android.R.attr.letterSpacing,
            android.R.attr.lineHeight,
            R.attr.lineHeight,
        )

    @JvmField
    val textAppearanceAttrs =
        intArrayOf(
            android.R.attr.textAppearance,
            android.R.attr.lineHeight,
            R.attr.lineHeight,
        )

    @JvmField
    val toolbarAttrs =
        intArrayOf(
            R.attr.navigationIconTint,
            R.attr.subtitleCentered,
            R.attr.titleCentered,
        )

    @JvmField
    val circleRadiusAttrs =
        intArrayOf(
            R.attr.materialCircleRadius,
        )

    @JvmField
    val overlapAttrs =
        intArrayOf(
            R.attr.behavior_overlapTop,
        )

    @JvmField
    val cornerAttrs =
        intArrayOf(
            R.attr.cornerFamily,
            R.attr.cornerFamilyBottomLeft,
            R.attr.cornerFamilyBottomRight,
            R.attr.cornerFamilyTopLeft,
            R.attr.cornerFamilyTopRight,
            R.attr.cornerSize,
            R.attr.cornerSizeBottomLeft,
            R.attr.cornerSizeBottomRight,
            R.attr.cornerSizeTopLeft,
            R.attr.cornerSizeTopRight,
        )

    @JvmField
    val snackbarAttrs =
        intArrayOf(
            android.R.attr.maxWidth,
            R.attr.actionTextColorAlpha,
            R.attr.animationMode,
            R.attr.backgroundOverlayColorAlpha,
            R.attr.backgroundTint,
            R.attr.backgroundTintMode,
            R.attr.elevation,
            R.attr.maxActionInlineWidth,
        )

    @JvmField
    val layoutAttrs =
        intArrayOf(
            android.R.attr.icon,
            android.R.attr.layout,
            android.R.attr.text,
        )

    @JvmField
    val emptyAttrsE = intArrayOf()

    @JvmField
    val emptyAttrsF = intArrayOf()

    @JvmField
    val textInputAttrs =
        intArrayOf(
            R.attr.textInputLayoutFocusedRectEnabled,
        )

    @JvmField
    val emptyAttrsG = intArrayOf()

    @JvmField
    val textAppearanceThemeAttrs =
        intArrayOf(
            android.R.attr.textAppearance,
            R.attr.enforceMaterialTheme,
            R.attr.enforceTextAppearance,
        )

    /**
     * Platform alpha is index 1 and the app alpha is index 3; lStar sits between them at index 2.
     */
    @JvmField
    val colorAttrs =
        intArrayOf(
            android.R.attr.color,
            android.R.attr.alpha,
            android.R.attr.lStar,
            R.attr.alpha,
        )

    @JvmField
    val fontProviderAttrs =
        intArrayOf(
            R.attr.fontProviderAuthority,
            R.attr.fontProviderCerts,
            R.attr.fontProviderFetchStrategy,
            R.attr.fontProviderFetchTimeout,
            R.attr.fontProviderPackage,
            R.attr.fontProviderQuery,
            R.attr.fontProviderSystemFontFamily,
        )

    /**
     * Platform font attributes fill indices 0 to 4 and app ones 5 to 9, but in a different order,
     * so app fontWeight is index 8, not 6.
     */
    @JvmField
    val fontAttrs =
        intArrayOf(
            android.R.attr.font,
            android.R.attr.fontWeight,
            android.R.attr.fontStyle,
            android.R.attr.ttcIndex,
            android.R.attr.fontVariationSettings,
            R.attr.font,
            R.attr.fontStyle,
            R.attr.fontVariationSettings,
            R.attr.fontWeight,
            R.attr.ttcIndex,
        )

    @JvmField
    val gradientAttrs =
        intArrayOf(
            android.R.attr.startColor,
            android.R.attr.endColor,
            android.R.attr.type,
            android.R.attr.centerX,
            android.R.attr.centerY,
            android.R.attr.gradientRadius,
            android.R.attr.tileMode,
            android.R.attr.centerColor,
            android.R.attr.startX,
            android.R.attr.startY,
            android.R.attr.endX,
            android.R.attr.endY,
        )

    @JvmField
    val offsetAttrs =
        intArrayOf(
            android.R.attr.color,
            android.R.attr.offset,
        )

    @JvmField
    var lastIndex: Int = -1

    /**
     * Cache for loadAssetProperty; while it is null or empty, the next call rebuilds it.
     */
    @JvmField
    var assetValue: String? = null

    /**
     * Uses the context's dispatcher as the scheduler when it implements Delay, and falls back to
     * DefaultDelay for any other interceptor or none.
     */
    @JvmStatic
    fun getDelay(context: CoroutineContext): Delay =
        context[ContinuationInterceptor] as?
                Delay ?: DefaultDelay

    @JvmStatic
    suspend fun awaitDelay(timeMillis: Long) {
        // Zero or negative waits return at once without suspending or checking cancellation.
        if (timeMillis <= 0) return
        // Suspends until the scheduled resume fires; cancelling the coroutine ends the wait early
        // with CancellationException.
        suspendCancellableCoroutine<Unit> { continuation ->
            // Long.MAX_VALUE means wait forever: never schedule a resume
            if (timeMillis < Long.MAX_VALUE) {
                // The scheduler resumes this continuation after timeMillis on the scheduler chosen
                // by getDelay.
                getDelay(continuation.context).scheduleResumeAfterDelay(timeMillis, continuation)
            }
        }
    }

    /**
     * Returns the indicator thumb rectangle for a bar of size w by h, sliding the thumb across the
     * free space in proportion to the RecyclerView's horizontal scroll position.
     */
    fun scrollRect(
        progress: Float,
        w: Int,
        h: Int,
        rv: RecyclerView?
    ): RectF {
        // values up to 1 are a fraction of the full width
        var thumbWidth = progress
        // Progress 0.25 with w 400 gives a thumb width of 100; values above 1 are kept as pixel
        // widths.
        if (thumbWidth <= 1.0) {
            thumbWidth *= w.toFloat()
        }
        // With offset 300, range 1000 and extent 400, the scroll fraction is 300 / 600 = 0.5, so
        // left is (400 - 100) * 0.5 = 150 and right is 250; a null view or zero range keeps the
        // thumb at the left edge.
        val left = if (rv != null
            && 0 != rv.computeHorizontalScrollRange()
        ) {
            (w - thumbWidth) *
                    (rv.computeHorizontalScrollOffset().toFloat() /
                            (rv.computeHorizontalScrollRange() - rv.computeHorizontalScrollExtent()))
        } else {
            0f
        }
        return RectF(
            /* left = */ left,
            /* top = */ 0f,
            /* right = */ thumbWidth + left,
            /* bottom = */ h.toFloat()
        )
    }

    /**
     * Places item index of size items along width w; size 4, index 1, w 400 gives left 100.
     */
    fun computeItemRect(size: Int, index: Int, w: Int, h: Int, rv: RecyclerView?): RectF {
        // An empty list yields left 0 instead of dividing by zero.
        val num = if (size == 0) 0f else index.toFloat() / size * w
        val viewWidth = if (rv != null) {
            // Any exception while reading the width becomes 0, which later gives the rectangle
            // zero width.
            try {
                rv.width.toFloat()
            } catch (e: Exception) {
                0f
            }
        } else {
            0f
        }
        // The view width divided by size is capped at 1 before scaling by w, so a 1080-pixel view
        // with 4 items gives 270, capped to 1, and right = 400 + 100 = 500; size 0 makes the
        // rectangle span all of w.
        val x2 = if (size == 0) 1f else viewWidth / size
        return RectF(
            /* left = */ num,
            /* top = */ 0f,
            /* right = */ (if (!(x2 >= 1f)) x2 else 1f) * w + num,
            /* bottom = */ h.toFloat()
        )
    }

    /**
     * Direction 1 checks scrolling toward the end and -1 toward the start; a null view yields
     * false, and `or` evaluates both checks.
     */
    fun canScrollEitherWay(rv: RecyclerView?) =
        (rv != null && rv.canScrollHorizontally(1)) or
                (rv != null && rv.canScrollHorizontally(-1))

    /**
     * Raw pixel total for horizontal scrolling, as computed by the RecyclerView's layout manager.
     */
    fun getScrollRange(rv: RecyclerView) = rv.computeHorizontalScrollRange()

    /**
     * Current horizontal scroll position in the same pixel units as getScrollRange.
     */
    fun getScrollOffset(rv: RecyclerView) = rv.computeHorizontalScrollOffset()

    fun shouldSkipFile(file: File) = false

    /**
     * Ignores its argument and returns an already completed task holding true.
     */
    override fun then(unit: Any?): Task<Boolean> = Tasks.forResult(true)

    /**
     * Builds assetValue once from assetsPathSuffix plus an optional asset property; once
     * assetValue is non-empty, later calls return it unchanged, even if they pass a different
     * suffix.
     */
    @JvmStatic
    fun loadAssetProperty(mContext: Context, assetsPathSuffix: String): String? {
        AppUtils.decryptText("")
        if (TextUtils.isEmpty(assetValue)) {
            try {
                val properties = Properties()
                try {
                    // If opening or parsing the asset fails, the stack trace is printed and
                    // properties stays empty, so the result is the suffix alone.
                    properties.load(mContext.assets.open(AppUtils.decryptText("")))
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                val value = buildString {
                    append(assetsPathSuffix)
                    // The containsKey check matters because appending a null String to a
                    // StringBuilder writes the text "null".
                    if (properties.containsKey(AppUtils.decryptText(""))) {
                        val property = properties.getProperty(AppUtils.decryptText(""))
                        append(property)
                    }
                }
                // Stored even when only the suffix was appended; an empty suffix with no property
                // leaves the cache empty, so the next call tries again.
                assetValue = value
            } catch (e: Exception) {
                // Any other failure leaves assetValue as it was, possibly null, and the method
                // returns that.
                e.printStackTrace()
            }
        }
        return assetValue
    }

    @JvmStatic
    fun formatFileSize(fileSize: Long): String {
        // Thresholds are powers of 1024 (1024, 1048576, 1073741824), and each branch passes the
        // size, scaled to its unit, as a Double; Locale.ENGLISH keeps the number formatting
        // independent of the device locale.
        return when {
            // Zero and negative sizes are handled before any division.
            fileSize <= 0 -> AppUtils.decryptText("")
            // Below 1024 the byte count is passed unscaled.
            fileSize < 1024 -> String.format(
                Locale.ENGLISH,
                AppUtils.decryptText("") + "2" + AppUtils.decryptText(""),
                fileSize.toDouble()
            )
            // For example, 1536 bytes falls here and is passed as 1536 / 1024 = 1.5.
            fileSize < 1048576 -> String.format(
                Locale.ENGLISH,
                AppUtils.decryptText("") + "2" + AppUtils.decryptText(""),
                fileSize.toDouble() / 1024
            )
            // For example, 5000000 falls here and becomes about 4.77; sizes of 1073741824 or more
            // go to the last branch, where 2147483648 becomes 2.0.
            fileSize < 1073741824 -> String.format(
                Locale.ENGLISH,
                AppUtils.decryptText("") + "2" + AppUtils.decryptText(""),
                fileSize.toDouble() / 1048576
            )
            else -> String.format(
                Locale.ENGLISH,
                AppUtils.decryptText("") + "2" + AppUtils.decryptText(""),
                fileSize.toDouble() / 1073741824
            )
        }
    }
}
