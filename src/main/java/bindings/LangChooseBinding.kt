package bindings

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView

/**
 * View binding of activity_language_splash, written as a plain class. The splash animates the app name
 * (titleView) in, then the detail line (animatedText / hiddenText / subtitleView).
 */
class LangChooseBinding(
    val root: LinearLayout,
    val ivLauncher: ImageView,
    val lottieView: LottieAnimationView,
    val tvAppDetail: TextView,
    val tvAppName: TextView
) {
    val titleView: TextView get() = tvAppName
    val animatedText: TextView get() = tvAppDetail
    val hiddenText: TextView get() = tvAppDetail
    val subtitleView: TextView get() = tvAppDetail
}
