/*
 * Shows a PIN keypad whose behaviour follows the shared PasswordLockState.mode. In SET and RESET,
 * a PIN takes two entries that must match. In OFF and VERIFY, one entry is compared with
 * AppSettings.lockPin. initViews finds the views, makes this fragment the keypad's
 * OnLockPinCodeListener, and shrinks the keys when the screen cannot fit the keypad beside the
 * status bar, a dp_610 dimension and an optional banner. initListeners then sets title, header,
 * icons and visibility for the mode, and the keypad calls onPinChanged on edits and onFinish on a
 * full entry. Results go out through lockListener, and the scope that delays the confirm step is
 * passed to ScopeUtils.cancelScope in onDestroy.
 */
package talberex.allsocialmediaapps.dialog

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import app.util3.DimensionUtil
import app.lock.pin.OnLockPinCodeListener
import app.ads.util.AppUtils as ScopeUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import talberex.allsocialmediaapps.R
import talberex.allsocialmediaapps.activity.LockClickListener
import talberex.allsocialmediaapps.ad.ad_banner.BannerAdUtil
import talberex.allsocialmediaapps.constant.PasswordModeEnum
import talberex.allsocialmediaapps.fragment.BaseFragment
import talberex.allsocialmediaapps.util.PasswordLockState
import talberex.allsocialmediaapps.util.PrefHelper
import talberex.allsocialmediaapps.view.LockPinCodeIndicatorView
import talberex.allsocialmediaapps.view.lock.LockPinCodeRecycleView
import app.common.support.AppUtils
import androidx.core.content.ContextCompat
import talberex.allsocialmediaapps.util.AppSettings

class LockFragment : BaseFragment(), OnLockPinCodeListener {

    /**
     * Coroutine scope that runs the 300 ms delayed switch to the confirm step in onFinish;
     * onDestroy passes it to ScopeUtils.cancelScope.
     */
    val scope = ScopeUtils.createCoroutineScope()

    /**
     * View references stay null until initViews runs, and every use goes through ?., so calls made
     * before that, or with a missing id, do nothing.
     */
    var headerView: View? = null
    var stepOneIcon: ImageView? = null
    var stepTwoIcon: ImageView? = null
    var titleView: TextView? = null
    var subTitleView: TextView? = null
    var pinCodeView: LockPinCodeRecycleView? = null
    var indicatorView: LockPinCodeIndicatorView? = null
    var bottomActionView: TextView? = null

    /**
     * Count of failed entries over this fragment's life; it is never reset, so once above zero
     * onPinChanged keeps checking whether to hide the error, and verifyPassword shows the bottom
     * action from the second mismatch on.
     */
    private var wrongAttempts = DEFAULT_VALUE
    /**
     * Receives onReset when a PIN is saved, removed or verified, and onToggle(false) when the
     * first of two entries is accepted.
     */
    var lockListener: DialogStateListener? = null

    /**
     * First of the two entries in SET and RESET modes; empty means the next full entry is the
     * first one, non-empty means it is the confirmation compared in verifyPassword.
     */
    var pinCode: String = ""

    override fun getLayoutId() = R.layout.fragment_lock

    override fun initViews() {
        headerView = findView(R.id.header_lock_step1)
        stepOneIcon = findView(R.id.icon_lock_step1) as ImageView?
        this.stepTwoIcon = findView(R.id.icon_lock_step2) as ImageView?
        this.titleView = findView(R.id.tv_title) as TextView?
        subTitleView = findView(R.id.tv_sub_title) as TextView?
        pinCodeView = findView(R.id.lock_pin_code_view) as LockPinCodeRecycleView?
        indicatorView = findView(R.id.lock_indicator_view) as LockPinCodeIndicatorView?
        pinCodeView?.indicatorView = indicatorView
        pinCodeView?.setOnLockPinCodeListener(this)

        this.bottomActionView = findView(R.id.action_bottom) as TextView?
        bottomActionView?.paint?.flags = Paint.UNDERLINE_TEXT_FLAG
        bottomActionView?.paint?.isAntiAlias = true
        bottomActionView?.setOnClickListener(LockClickListener(this, 1))

        // Screen height is checked against the space the fixed parts need; with no context the
        // dp_610 dimension counts as 0, which makes the default key size more likely to be chosen.
        val height = ScreenUtils.getScreenHeight()
        val statusBarHeight = DimensionUtil.getStatusBarHeight(requireActivity())
        val toolbarHeight = context?.resources?.getDimension(R.dimen.dp_610)?.toInt() ?: DEFAULT_VALUE

        // Height of the banner ad, if one is shown
        val bannerHeight = if (PrefHelper.isBannerEnabled(context)) {
            // With no activity there is no window manager to measure the banner with, so the
            // banner counts as 0.
            activity?.let {
                BannerAdUtil.instance.getAdaptiveBannerHeight(it.windowManager)
            } ?: DEFAULT_VALUE
        } else {
            DEFAULT_VALUE
        }

        // Calculate total required height for UI
        val totalUIHeight = statusBarHeight + toolbarHeight + bannerHeight

        AppUtils.decryptText("")
        AppUtils.decryptText("")
        AppUtils.decryptText("")
        AppUtils.decryptText("")
        AppUtils.decryptText("")
        AppUtils.decryptText("")

        // The screen is tall enough: keep the default key size
        if (height > totalUIHeight) {
            // The adapter is given its keys at the default cell and text sizes, and
            // notifyDataSetChanged redraws the keypad.
            pinCodeView?.pinCodeAdapter?.let {
                it.displayItems = it.keys
                it.notifyDataSetChanged()
            }
        } else {
            // Otherwise shrink the keys once the layout is known
            indicatorView?.viewTreeObserver?.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                // Screen positions are only meaningful once layout has happened, which is why the
                // measuring waits for this callback.
                override fun onGlobalLayout() {
                    val indicatorLocation = intArrayOf(DEFAULT_VALUE, DEFAULT_VALUE)
                    indicatorView?.getLocationOnScreen(indicatorLocation)

                    val bottomLocation = intArrayOf(DEFAULT_VALUE, DEFAULT_VALUE)
                    bottomActionView?.getLocationOnScreen(bottomLocation)

                    // Without a context the margin falls back to 0.
                    val margin = context?.resources?.getDimension(R.dimen.dp_15) ?: DEFAULT_VALUE

                    // Height of the banner ad, if one is shown
                    val adjustedBannerHeight = if (PrefHelper.isBannerEnabled(context)) {
                        activity?.let {
                            BannerAdUtil.instance.getAdaptiveBannerHeight(it.windowManager)
                        } ?: DEFAULT_VALUE
                    } else {
                        DEFAULT_VALUE
                    }

                    // Space for the keypad is the gap from the bottom edge of the indicator to the
                    // top of the bottom action, less the margin; e.g. indicator top at y 400,
                    // height 50, bottom action at y 1500 and margin 15 give 1500 - 400 - 50 - 15 =
                    // 1035.
                    val availableHeight = bottomLocation[1] - indicatorLocation[1] - (indicatorView?.height ?: DEFAULT_VALUE) - margin.toInt()
                    // A banner of 100 px then leaves 935 for the keys.
                    val keyboardHeight = availableHeight - adjustedBannerHeight

                    // Adjust key sizes if needed
                    pinCodeView?.let { recyclerView ->
                        AppUtils.decryptText("")
                        // Despite its name this holds the keypad's pinCodeHeight, not the
                        // indicator's height.
                        val indicatorHeight = recyclerView.pinCodeHeight
                        indicatorHeight.toString()
                        AppUtils.decryptText("")

                        // How much too tall the keypad is, split four ways: a pinCodeHeight of
                        // 1135 against 935 gives 200 and an adjustment of 50; zero or less means
                        // it already fits and the sizes stay unchanged.
                        val difference = indicatorHeight - keyboardHeight
                        val heightAdjustment = difference / 4
                        AppUtils.decryptText("")
                        AppUtils.decryptText("")
                        AppUtils.decryptText("")

                        // Shrink the keys when the keypad does not fit
                        if (heightAdjustment > 0) {
                            recyclerView.pinCodeAdapter?.let {
                                // Cells shrink by the adjustment and text shrinks by the same
                                // fraction of cellWidth: with cellWidth 200 and maxTextSize 40, an
                                // adjustment of 50 gives cellSize 150 and textSize 40 - 50*40/200
                                // = 30.
                                it.cellSize = it.cellWidth - heightAdjustment
                                it.textSize = it.maxTextSize - (heightAdjustment.toFloat() * it.maxTextSize) / it.cellWidth
                                it.sizeAdjusted = true
                            }
                        }

                        // Refresh keyboard UI after adjusting size
                        recyclerView.pinCodeAdapter?.let {
                            // The redraw runs whether or not the sizes changed, so the keys appear
                            // in both cases.
                            it.displayItems = it.keys
                            it.notifyDataSetChanged()
                        }
                    }

                    // Remove listener after one-time execution
                    indicatorView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                }
            })
        }

    }

    override fun initListeners() {

        // SET and RESET show the two-step header, while OFF and VERIFY hide it and show the
        // second-step icon directly; any other mode leaves the inflated layout untouched.
        when (PasswordLockState.mode) {
            PasswordModeEnum.OFF -> {
                headerView?.visibility = View.GONE
                stepTwoIcon?.setImageResource(R.mipmap.ic_lock_yellow)
                subTitleView?.visibility = View.INVISIBLE
                subTitleView?.setTextColor(ContextCompat.getColor(requireContext(), R.color.password_sub_title_normal))
                titleView?.text = getContext()?.getString(R.string.allmessage_turn_off_password)

            }

            PasswordModeEnum.SET -> {
                headerView?.visibility = View.VISIBLE
                titleView?.text = getContext()?.getString(R.string.unlock_use_password)

            }

            PasswordModeEnum.VERIFY -> {
                headerView?.visibility = View.GONE
                stepTwoIcon?.setImageResource(R.mipmap.ic_lock_yellow)
                titleView?.text = getContext()?.getString(R.string.unlock_use_password)
                // VERIFY hides the bottom action from the start, and nothing in this class shows
                // it again in that mode.
                bottomActionView?.visibility = View.INVISIBLE
            }

            PasswordModeEnum.RESET -> {
                headerView?.visibility = View.VISIBLE
                titleView?.text = getContext()?.getString(R.string.set_new_password)
            }

            else -> {}
        }
    }

    /**
     * After at least one failure, any edit hides the error subtitle and restores its normal
     * colour. This happens only while the subtitle still shows the wrong-password text and the
     * fragment has a context, since requireContext would throw otherwise.
     */
    override fun onPinChanged() {
        if (wrongAttempts >= 1) {
            if (subTitleView?.text == getString(R.string.hider_password_wrong) && context != null) {
                subTitleView?.setTextColor(ContextCompat.getColor(requireContext(), R.color.password_sub_title_normal))

                subTitleView?.visibility = View.INVISIBLE
            }
        }
    }

    override fun onFinish(input: String) {

        when (PasswordLockState.mode) {
            PasswordModeEnum.SET -> {
                // On the first entry, the fragment waits 300 ms on the scope and then switches to
                // the confirm step with the entry stored in pinCode; a later entry goes to
                // verifyPassword instead.
                if (pinCode.isEmpty()) {
                    this.scope.launch {
                        delay(300)
                        resetToConfirmState(this@LockFragment, input)
                    }
                } else {
                    verifyPassword(input)
                }
            }
            PasswordModeEnum.OFF -> {
                // A correct PIN removes the stored lock and saves settings before onReset, so the
                // lock is already off when the listener runs.
                if (input == AppSettings.lockPin) {
                    AppSettings.lockPin = null
                    AppSettings.save()
                    lockListener?.onReset()

                } else {
                    // A wrong PIN is counted, the error shows in red, the bottom action is hidden,
                    // the entry is cleared and the subtitle is animated for 200 ms through the
                    // values 0, 100, -100 and back to 0.
                    wrongAttempts++
                    subTitleView?.text = getString(R.string.hider_password_wrong)
                    bottomActionView?.visibility = View.INVISIBLE
                    subTitleView?.visibility = View.VISIBLE

                    subTitleView?.setTextColor(Color.RED)
                    pinCodeView?.clearPinCode()

                    val objectAnimator = ObjectAnimator.ofFloat(
                        subTitleView, AppUtils.decryptText(""),
                        0.0f,
                        100.0f,
                        -100.0f,
                        0.0f
                    )
                    objectAnimator.duration = 200
                    objectAnimator.start()

                }
            }
            PasswordModeEnum.VERIFY -> {
                if (input == AppSettings.lockPin) {
                    // VERIFY only checks the entry; the stored PIN is left as it is.
                    lockListener?.onReset()

                } else {
                    // Failure handling matches OFF, except that the message is read through
                    // requireActivity, which throws if the fragment is detached.
                    wrongAttempts++
                    bottomActionView?.visibility = View.INVISIBLE
                    subTitleView?.visibility = View.VISIBLE

                    subTitleView?.setTextColor(Color.RED)
                    subTitleView?.setText(requireActivity().getText(R.string.hider_password_wrong))
                    pinCodeView?.clearPinCode()

                    val objectAnimator = ObjectAnimator.ofFloat(
                        subTitleView, AppUtils.decryptText(""),
                        0.0f,
                        100.0f,
                        -100.0f,
                        0.0f
                    )
                    objectAnimator.duration = 200
                    objectAnimator.start()

                }
            }
            PasswordModeEnum.RESET -> {
                // RESET follows the same two-entry flow as SET; the confirmed entry replaces
                // AppSettings.lockPin in verifyPassword.
                if (pinCode.isEmpty()) {
                    this.scope.launch {
                        delay(300)
                        resetToConfirmState(this@LockFragment, input)
                    }
                } else {
                    verifyPassword(input)
                }
            }
            else -> {}
        }
    }

    /**
     * This is the confirm step of SET and RESET: the second entry is compared with pinCode, and a
     * match is stored and saved as AppSettings.lockPin before onReset is called.
     */
    @SuppressLint("ObjectAnimatorBinding")
    private fun verifyPassword(input: String) {
        if (input == pinCode) {
            AppSettings.lockPin = input
            AppSettings.save()

            lockListener?.onReset()
        } else {
            subTitleView?.setTextColor(Color.RED)

            subTitleView?.text = getString(R.string.hider_password_wrong)
            subTitleView?.visibility = View.VISIBLE
            // pinCode is kept, so the user stays in the confirm step and retries against the same
            // first entry.
            pinCodeView?.clearPinCode()

            wrongAttempts++
            bottomActionView?.visibility = if (wrongAttempts <= 1) View.INVISIBLE else View.VISIBLE

            val objectAnimator = ObjectAnimator.ofFloat(
                subTitleView, AppUtils.decryptText(""),
                0.0f,
                100.0f,
                -100.0f,
                0.0f
            )
            objectAnimator.duration = 200
            objectAnimator.start()

        }
    }

    /**
     * The scope used by onFinish's delayed launches is passed to ScopeUtils.cancelScope after
     * super.onDestroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        ScopeUtils.cancelScope(this.scope)
    }

    companion object {
        /**
         * Fallback for missing sizes and positions, and the starting attempt count.
         */
        const val DEFAULT_VALUE = 0
        /**
         * Moves a fragment into the confirm step by storing the first entry, calling
         * onToggle(false), retitling for confirmation, swapping the step icons, hiding and
         * recolouring the subtitle and clearing the keypad for the second entry. It reaches views
         * through the fragment's fields, so it has an effect only after initViews.
         */
        fun resetToConfirmState(fragment: LockFragment, input: String) {
            fragment.pinCode = input
            fragment.lockListener?.onToggle(false)

            fragment.titleView?.text = fragment.context?.getString(R.string.hider_confirm_password)
            fragment.stepOneIcon?.setImageResource(R.mipmap.ic_unlock_gray)
            fragment.stepTwoIcon?.setImageResource(R.mipmap.ic_lock_yellow)
            fragment.subTitleView?.visibility = View.INVISIBLE
            fragment.subTitleView?.setTextColor(
                ContextCompat.getColor(
                    fragment.requireContext(),
                    R.color.password_sub_title_normal
                )
            )
            fragment.pinCodeView?.clearPinCode()

        }
    }
}
