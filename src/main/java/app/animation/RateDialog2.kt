/*
 * Bottom-sheet dialog that asks for a one-to-five star rating of appName and reports the result to
 * a callback. bindViews must run first: it looks up every view, builds the icon fade animators,
 * wires the star and button clicks, and 500 ms later calls setupBottomSheet so the sheet is pushed
 * back to expanded whenever it is dragged. Each star click goes through showRating, which stores
 * the choice in state, redraws the stars, swaps the icon between a fade-out and a fade-in, and
 * updates the texts and the rate button. The rate button and the dismiss listener both read state
 * to decide which callback method fires.
 */
package app.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.os.Handler
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.common.support.AppUtils
import lock.FeedbackCallback
import com.android.ratelib.StarRippleView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import talberex.allsocialmediaapps.R

class RateDialog2(
    val activity: Activity,
    val appName: String,
    callback: FeedbackCallback
) : BaseDialog(activity) {

    /**
     * The callback is called from the rate button click and from the dismiss listener.
     */
    val callback: RateListener = callback

    var rateIcon: AppCompatImageView? = null
    var titleView: AppCompatTextView? = null
    var tipsView: AppCompatTextView? = null
    var bestLayout: LinearLayout? = null

    var star1: AppCompatImageView? = null
    var star2: AppCompatImageView? = null
    var star3: AppCompatImageView? = null
    var star4: AppCompatImageView? = null
    var star5: AppCompatImageView? = null

    var rateButton: AppCompatTextView? = null

    var animStar1: AppCompatImageView? = null
    var animStar2: AppCompatImageView? = null
    var animStar3: AppCompatImageView? = null
    var animStar4: AppCompatImageView? = null
    var animStar5: AppCompatImageView? = null
    var starRipple: StarRippleView? = null

    /**
     * bindViews fills this with the animated overlay stars that were found, in order 1 to 5.
     * showRating, pauseAndHideStars and the ripple listener walk it to hide them.
     */
    val animStarList = ArrayList<AppCompatImageView>()

    /**
     * This is the chosen rating. It stays 0 until a star is clicked, and star clicks only set 1 to
     * 5.
     */
    var state = 0
    /**
     * Set by showRating and by the ripple end listener. pauseAndHideStars does nothing until it is
     * true.
     */
    var starsShown = false
    /**
     * These are built only when rateIcon exists. If they stay null, animateImageChange does
     * nothing and the icon never changes.
     */
    var fadeOutAnimator: ObjectAnimator? = null
    var fadeInAnimator: ObjectAnimator? = null

    fun setupBottomSheet() {
        // Taps outside the sheet do not close it, but a back press still cancels it and triggers
        // the dismiss listener.
        setCanceledOnTouchOutside(false)
        setCancelable(true)

        // When the sheet is hidden it goes straight from expanded to hidden, without stopping at
        // collapsed.
        behavior.skipCollapsed = true

        val stateCallback = object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(view: View, newState: Int) {
                AppUtils.decryptText("")
                // Expand the sheet again as soon as the user starts dragging it
                if (1 == newState) {
                    val dialog = this@RateDialog2
                    dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }

            override fun onSlide(view: View, slideOffset: Float) {
                AppUtils.decryptText("")
            }
        }
        behavior.addBottomSheetCallback(stateCallback)
    }

    /**
     * Every view reference comes from findViewById. A missing id leaves its field null, and the
     * safe calls below then skip that view.
     */
    fun bindViews() {
        rateIcon = findViewById(R.id.rate_iv_rate)
        titleView = findViewById(R.id.rate_tv_title)
        tipsView = findViewById(R.id.rate_tv_tips)
        val bestTitle = findViewById<AppCompatTextView>(R.id.rate_tv_the_best_we_can_get)
        bestLayout = findViewById(R.id.cl_the_best_we_can_get)
        star1 = findViewById(R.id.rate_iv_star_1)
        star2 = findViewById(R.id.rate_iv_star_2)
        star3 = findViewById(R.id.rate_iv_star_3)
        star4 = findViewById(R.id.rate_iv_star_4)
        star5 = findViewById(R.id.rate_iv_star_5)
        rateButton = findViewById(R.id.rate_tv_rate)

        animStar1 = findViewById(R.id.rate_iv_anim_star_1)
        animStar2 = findViewById(R.id.rate_iv_anim_star_2)
        animStar3 = findViewById(R.id.rate_iv_anim_star_3)
        animStar4 = findViewById(R.id.rate_iv_anim_star_4)
        animStar5 = findViewById(R.id.rate_iv_anim_star_5)
        starRipple = findViewById(R.id.view_star_ripple)

        titleView?.setText(String.format(activity.getString(R.string.share_dialog_title), appName))

        animStar1?.let { animStarList.add(it) }
        animStar2?.let { animStarList.add(it) }
        animStar3?.let { animStarList.add(it) }
        animStar4?.let { animStarList.add(it) }
        animStar5?.let { animStarList.add(it) }

        // The button stays disabled until showRating receives a nonzero rating.
        rateButton?.isEnabled = false

        star1?.setOnClickListener { showRating(1) }
        star2?.setOnClickListener { showRating(2) }
        star3?.setOnClickListener { showRating(3) }
        star4?.setOnClickListener { showRating(4) }
        star5?.setOnClickListener { showRating(5) }

        // Only a five-star rating succeeds and closes the dialog. Ratings 1 to 4 call onRateFailed
        // with the rating and leave the dialog open.
        rateButton?.setOnClickListener {
            if (state == 5) {
                callback.onRateSuccess()
                // The dismiss listener is cleared first so that this dismissal does not also
                // report onDismiss.
                this@RateDialog2.setOnDismissListener(null)
                dismiss()
            } else {
                callback.onRateFailed(state)
            }
        }

        rateIcon?.let { icon ->
            fadeOutAnimator = ObjectAnimator.ofFloat(icon, AppUtils.decryptText(""), 1f, 0.4f)
            fadeOutAnimator?.duration = 100L
            fadeOutAnimator?.interpolator = LinearInterpolator()

            fadeInAnimator = ObjectAnimator.ofFloat(icon, AppUtils.decryptText(""), 0.4f, 1f)
            fadeInAnimator?.duration = 100L
            fadeInAnimator?.interpolator = LinearInterpolator()
        }

        // Every other dismissal, such as a back press, reports the last state, which is 0 if no
        // star was clicked.
        this.setOnDismissListener {
            callback.onDismiss(state)
        }

        // Handler() binds to the calling thread's looper, so bindViews must run on a looper
        // thread. During the first 500 ms, dragging the sheet is not yet reset to expanded.
        Handler().postDelayed({
            setupBottomSheet()
        }, 500)
    }

    /**
     * Rating n fills stars 1 to n and turns the rest off. For example, 3 fills star1 to star3,
     * turns star4 and star5 off, fades the icon to img_rate_04 and shows the low-rating title and
     * text.
     */
    fun showRating(rating: Int) {
        state = rating
        when (rating) {
            // Star clicks never pass 0, so this case is reached only by a direct call. It turns
            // every star off, restores the first icon and the original title, and the code below
            // disables the button.
            0 -> {
                star1?.let { setStarOff(it) }
                star2?.let { setStarOff(it) }
                star3?.let { setStarOff(it) }
                star4?.let { setStarOff(it) }
                star5?.let { setStarOff(it) }
                rateIcon?.let { animateImageChange(it, R.mipmap.img_rate_01) }
                titleView?.let { it.setText(String.format(activity.getString(R.string.share_dialog_title), appName)) }
                tipsView?.setText(R.string.rate_thanks)
            }
            1 -> {
                star1?.setImageResource(R.drawable.rate_pic_rate_star)
                star2?.let { setStarOff(it) }
                star3?.let { setStarOff(it) }
                star4?.let { setStarOff(it) }
                star5?.let { setStarOff(it) }
                rateIcon?.let { animateImageChange(it, R.mipmap.img_rate_06) }
                titleView?.setText(R.string.rating_oh_no)
                tipsView?.setText(R.string.rate_low_rating)
            }
            2 -> {
                star1?.setImageResource(R.drawable.rate_pic_rate_star)
                star2?.setImageResource(R.drawable.rate_pic_rate_star)
                star3?.let { setStarOff(it) }
                star4?.let { setStarOff(it) }
                star5?.let { setStarOff(it) }
                rateIcon?.let { animateImageChange(it, R.mipmap.img_rate_05) }
                titleView?.setText(R.string.rating_oh_no)
                tipsView?.setText(R.string.rate_low_rating)
            }
            3 -> {
                star1?.setImageResource(R.drawable.rate_pic_rate_star)
                star2?.setImageResource(R.drawable.rate_pic_rate_star)
                star3?.setImageResource(R.drawable.rate_pic_rate_star)
                star4?.let { setStarOff(it) }
                star5?.let { setStarOff(it) }
                rateIcon?.let { animateImageChange(it, R.mipmap.img_rate_04) }
                titleView?.setText(R.string.docx_rate_low_title)
                tipsView?.setText(R.string.docx_rate_low_text)
            }
            4 -> {
                star1?.setImageResource(R.drawable.rate_pic_rate_star)
                star2?.setImageResource(R.drawable.rate_pic_rate_star)
                star3?.setImageResource(R.drawable.rate_pic_rate_star)
                star4?.setImageResource(R.drawable.rate_pic_rate_star)
                star5?.let { setStarOff(it) }
                rateIcon?.let { animateImageChange(it, R.mipmap.img_rate_03) }
                titleView?.setText(R.string.chat_item_17)
                tipsView?.setText(R.string.feedback_success_reply)
            }
            5 -> {
                star1?.setImageResource(R.drawable.rate_pic_rate_star)
                star2?.setImageResource(R.drawable.rate_pic_rate_star)
                star3?.setImageResource(R.drawable.rate_pic_rate_star)
                star4?.setImageResource(R.drawable.rate_pic_rate_star)
                star5?.setImageResource(R.drawable.rate_pic_rate_star)
                rateIcon?.let { animateImageChange(it, R.mipmap.img_rate_02) }
                titleView?.setText(R.string.rate_high_thanks)
                tipsView?.setText(R.string.effort_worthwhile)
            }
        }

        // Once any rating is shown, every overlay star is hidden.
        starsShown = true
        starRipple?.ratingSelected = true
        for (view in animStarList) {
            if (view.visibility != View.INVISIBLE) {
                view.visibility = View.INVISIBLE
            }
        }

        // bestLayout changes only at 5, where it is hidden, and at 0, where it is shown. Ratings 1
        // to 4 leave it as it was, so choosing 5 and then 3 keeps it hidden.
        if (state == 5) {
            bestLayout?.visibility = View.GONE
        } else if (state == 0) {
            bestLayout?.visibility = View.VISIBLE
        }

        // For example, state 5 enables the button with the Google label, and state 2 enables it
        // with the plain rate label.
        rateButton?.isEnabled = (state != 0)
        rateButton?.setText(
            if (state == 5) {
                R.string.button_rate_on_google
            } else {
                R.string.rate
            }
        )
    }

    /**
     * Pauses the given animator and hides the overlay stars, but only after starsShown has been
     * set.
     */
    fun pauseAndHideStars(animator: ValueAnimator) {
        if (starsShown) {
            animator.pause()
            for (view in animStarList) {
                if (view.visibility != View.INVISIBLE) {
                    view.visibility = View.INVISIBLE
                }
            }
        }
    }

    /**
     * star5 has its own off image, while stars 1 to 4 share one. The comparison is against the
     * bound star5 field.
     */
    fun setStarOff(view: AppCompatImageView) {
        if (view == star5) {
            view.setImageResource(R.drawable.rate_pic_rate_unstart_5)
        } else {
            view.setImageResource(R.drawable.rate_pic_rate_unstar)
        }
    }

    /**
     * The fade-out starts now. When it ends, StarBlinkListener swaps in imageRes and starts the
     * fade-in on the same icon.
     */
    fun animateImageChange(view: AppCompatImageView, imageRes: Int) {
        fadeOutAnimator?.let {
            it.addListener(StarBlinkListener(view, imageRes, this))
            it.start()
        }
    }

    companion object {
        const val INITIAL_STATE = 0

        class StarBlinkListener(
            private val view: AppCompatImageView,
            private val imageRes: Int,
            private val dialog: RateDialog2
        ) : AnimatorListenerAdapter() {
            /**
             * The image is replaced at the faded point, then the fade-in brings the icon back.
             */
            override fun onAnimationEnd(animation: Animator) {
                view.setImageResource(imageRes)
                dialog.fadeInAnimator?.start()
            }
        }
    }
}
