/*
 * Inflates activity_language_choose with no parent and resolves each child view by id once, in
 * property order, when the binding is built, so the screen reads ready views afterwards. The
 * fields are declared non-null, so they rely on the layout holding every listed id.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import talberex.allsocialmediaapps.R
import talberex.allsocialmediaapps.view.language.LanguageRecycleView

/** View binding of activity_language_choose, written as a plain class. */
class LanguageChooseBinding(private val root: View) {
    val statusBarPlaceholder: View = root.findViewById(R.id.status_bar_placeholder)
    val tvLanguageTitle: TextView = root.findViewById(R.id.tv_language_title)
    val ivSelectOk: ImageView = root.findViewById(R.id.iv_select_ok)
    val flAnimationHint: FrameLayout = root.findViewById(R.id.fl_animation_hint)
    val flHintClick: FrameLayout = root.findViewById(R.id.fl_hint_click)
    val viewHintHolder: View = root.findViewById(R.id.view_hint_holder)
    val recycleLanguages: LanguageRecycleView = root.findViewById(R.id.recycle_languages)
    val llBannerLayout: LinearLayout = root.findViewById(R.id.ll_banner_layout)
    val rlNativeLayout: RelativeLayout = root.findViewById(R.id.rl_native_layout)
    val flNativeLayout: FrameLayout = root.findViewById(R.id.fl_native_layout)
    val animationAdLoading: View = root.findViewById(R.id.animation_ad_loading)
    val viewAnimationBg: View = root.findViewById(R.id.view_animation_bg)

    /**
     * inflate attaches this root to nothing, so the caller must add it to a window or parent
     * itself.
     */
    fun getRoot(): View = root

    companion object {
        /**
         * With a null parent, the layout_ attributes on the layout's root tag are not applied
         * until the root is added somewhere.
         */
        fun inflate(inflater: LayoutInflater): LanguageChooseBinding =
            LanguageChooseBinding(inflater.inflate(R.layout.activity_language_choose, null, false))
    }
}
