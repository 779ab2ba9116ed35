/*
 * Wraps an inflated Lottie animation view in a frame layout. The animation can come from index 0
 * of a styled attribute array at construction, or later from a raw resource id or an asset path.
 * setProgress seeks it to a given fraction and makes both views visible. Two animator listeners
 * that receive this layout are attached once, in the constructor.
 */
package talberex.allsocialmediaapps.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import app.animation.RippleUpdateListener
import app.config.AppHelper
import com.airbnb.lottie.LottieAnimationView
import talberex.allsocialmediaapps.R

class MessageLottieView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

	companion object {
		const val defaultState = 0
	}

	var lottieView: LottieAnimationView? = null

	init {
		View.inflate(context, R.layout.layout_messager_lottie_view, this)
		lottieView = findViewById(R.id.view_lottie_view)
		if (attrs != null) {
			val typedArray =
				context.obtainStyledAttributes(attrs, AppHelper.lottieAttrs)
			// Index 0 of AppHelper.lottieAttrs is read as a resource id; 0 means the attribute is
			// absent, so no animation is set.
			val resId = typedArray.getResourceId(0, 0)
			if (resId != 0) {
				lottieView?.setAnimation(resId)
			}
		}
		lottieView?.addAnimatorListener(LottieAnimationListener(this))

		lottieView?.addAnimatorUpdateListener(RippleUpdateListener(this, 1))

	}

	fun setListener(listener: ToolbarTag?) {
	}

	/**
	 * Loading exceptions are printed and swallowed, so a bad id never reaches the caller.
	 */
	fun setLottieRawRes(rawId : Int) {
		try {
			lottieView?.setAnimation(rawId)
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

	fun setLottiePath(path: String?) {
		try {
			lottieView?.setAnimation(path)
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

	/**
	 * The layout is shown first; if setting visibility or progress throws, the whole layout is
	 * hidden again.
	 */
	fun setProgress(percent:Float) {
		visibility = View.VISIBLE
		try {
			lottieView?.visibility = View.VISIBLE
			lottieView?.setProgress(percent)
		}catch (e : Exception){
			visibility = View.GONE
			e.printStackTrace()
		}
	}
}
