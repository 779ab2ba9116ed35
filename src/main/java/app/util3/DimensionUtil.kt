package app.util3

import android.app.Activity
import android.content.Context
import android.content.res.Resources

// Screen sizes, dp conversion, density adaptation and the status-bar look the screens share
object DimensionUtil {
    // Width of the design the layouts are drawn for, in dp
    private const val DESIGN_WIDTH_DP = 360f

    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    // These two take a dimension that resources have already turned into pixels: it is only rounded
    @JvmStatic
    fun scaleToScreen(context: Context, px: Float): Int = (px + 0.5f).toInt()

    @JvmStatic
    fun toPixelSize(context: Context, px: Float): Int = (px + 0.5f).toInt()

    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    @JvmStatic
    fun screenWidth(context: Context): Int = getScreenWidth(context)

    @JvmStatic
    fun screenHeight(context: Context): Int = getScreenHeight(context)

    @JvmStatic
    fun getStatusBarHeight(resources: Resources): Int {
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int = getStatusBarHeight(context.resources)

    @JvmStatic
    fun statusBarHeight(context: Context): Int = getStatusBarHeight(context.resources)

    // Scales the activity's density so that the design width fills the screen width
    @JvmStatic
    fun adaptDensity(activity: Activity) {
        val metrics = activity.resources.displayMetrics
        val system = Resources.getSystem().displayMetrics
        val density = metrics.widthPixels / DESIGN_WIDTH_DP
        metrics.density = density
        metrics.scaledDensity = density * (system.scaledDensity / system.density)
        metrics.densityDpi = (160 * density).toInt()
    }

    // Puts the system density back after adaptDensity
    @JvmStatic
    fun restoreDensity(activity: Activity) {
        val metrics = activity.resources.displayMetrics
        val system = Resources.getSystem().displayMetrics
        metrics.density = system.density
        metrics.scaledDensity = system.scaledDensity
        metrics.densityDpi = system.densityDpi
    }

    // Transparent status bar with dark icons over the content
    @JvmStatic
    fun applyStatusBar(activity: Activity) {
        if (activity.isFinishing) return
        StatusBarUtils.setTransparentStatusBar(activity)
        StatusBarUtils.setLightStatusBar(activity.window)
    }

    // The same look, applied again where a screen starts or a dialog over it has reset the system bars
    @JvmStatic
    fun adjust(activity: Activity) = applyStatusBar(activity)

    @JvmStatic
    fun adjustForNotch(activity: Activity) = applyStatusBar(activity)

    @JvmStatic
    fun refresh(activity: Activity) = applyStatusBar(activity)

    @JvmStatic
    fun refreshLayout(activity: Activity) = applyStatusBar(activity)

    @JvmStatic
    fun refreshStatusBar(activity: Activity) = applyStatusBar(activity)

    @JvmStatic
    fun onExitDialogDismissed(activity: Activity) = applyStatusBar(activity)
}
