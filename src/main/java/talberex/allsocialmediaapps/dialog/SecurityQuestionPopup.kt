/*
 * Shows a full-screen popup that slides up from the bottom, where the user either picks a security
 * question and saves an answer (SET) or answers the stored question (VERIFY). Construction
 * inflates the layout and configures the views for the mode. After that, one onClick handler
 * routes every tap: it toggles the question list, swaps the chosen question, clears the input or
 * submits. Submitting reads and writes the question and answer through AppSettings, shows a
 * success toast and dismisses, while an invalid or wrong answer leaves the popup open. Every
 * handled tap is logged through MsgLogger, prefixed with the companion's tracking tag.
 */
package talberex.allsocialmediaapps.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import talberex.allsocialmediaapps.R
import talberex.allsocialmediaapps.constant.SecurityQuestionModeEnum
import talberex.allsocialmediaapps.constant.SecurityQuestionTypeEnum
import talberex.allsocialmediaapps.util.ToastHelper
import talberex.allsocialmediaapps.view.ActionBar
import app.common.support.AppUtils
import app.util3.MsgLogger

class SecurityQuestionPopup(
    val context: Context,
    val mode: SecurityQuestionModeEnum
) : PopupWindow(), View.OnClickListener {

    var actionBar: ActionBar? = null
    var securityIcon: View? = null
    var changeSuccessView: View? = null
    var questionText: TextView? = null
    var spinnerIcon: ImageView? = null
    var questionListLayout: View? = null
    /**
     * These three are exposed as plain public fields without getters, so Java code can read them
     * directly.
     */
    @JvmField var answerInput: EditText? = null
    @JvmField var clearAnswerButton: View? = null
    @JvmField var answerTip: TextView? = null
    var okButton: TextView? = null
    var forgetButton: TextView? = null

    /**
     * Assigned in initViews from the stored question, falling back to FAVORITE_COLOR. After that
     * only taps on the question list change it, and it is written to AppSettings only when a SET
     * submission succeeds.
     */
    lateinit var selectedQuestion: SecurityQuestionTypeEnum
    /**
     * Counts mismatched VERIFY submissions for this popup instance; nothing resets it while the
     * popup lives.
     */
    var wrongAnswerCount = 0

    /**
     * Runs initViews during construction, so every view field is filled in before the popup can be
     * shown.
     */
    init {
        initViews()
    }

    @SuppressLint("InflateParams")
    private fun initViews() {
        val view = LayoutInflater.from(context).inflate(R.layout.popup_security_question, null)
        actionBar = view.findViewById(R.id.action_bar)

        // Hides everything on the action bar, then brings back only the left back icon.
        actionBar?.hideAllViews()
        actionBar?.leftIcon?.visibility = View.VISIBLE
        actionBar?.leftIcon?.setImageResource(R.drawable.ic_back_black)
        actionBar?.setOnClickListener(this)

        securityIcon = view.findViewById<View>(R.id.security_icon)
        changeSuccessView = view.findViewById<View>(R.id.layout_change_successfully)
        questionText = view.findViewById<TextView>(R.id.tv_question)
        spinnerIcon = view.findViewById<ImageView>(R.id.spinner_icon)
        questionListLayout = view.findViewById<View>(R.id.question_list_layout)
        answerInput = view.findViewById<EditText>(R.id.et_answer)
        clearAnswerButton = view.findViewById<View>(R.id.action_clear_answer)
        answerTip = view.findViewById<TextView>(R.id.answer_tip)
        okButton = view.findViewById<TextView>(R.id.action_ok)

        forgetButton = view.findViewById<TextView>(R.id.action_forget)
        // Assigning flags replaces all paint flags with underline alone, which drops
        // anti-aliasing; the next line turns it back on.
        forgetButton?.paint?.flags = Paint.UNDERLINE_TEXT_FLAG
        forgetButton?.paint?.isAntiAlias = true
        forgetButton?.setOnClickListener(this)

        clearAnswerButton?.setOnClickListener(this)
        view.findViewById<View>(R.id.question_favorite_color)?.setOnClickListener(this)
        view.findViewById<View>(R.id.question_pet_name)?.setOnClickListener(this)
        view.findViewById<View>(R.id.question_lucky_number)?.setOnClickListener(this)
        okButton?.setOnClickListener(this)
        // The watcher is given this popup so it can react to changes in the answer text.
        answerInput?.addTextChangedListener(InputVisibilityWatcher(this))

        // The fallback guarantees the lateinit selectedQuestion is set before any click handler
        // reads it.
        selectedQuestion = talberex.allsocialmediaapps.util.AppSettings.securityQuestion ?: SecurityQuestionTypeEnum.FAVORITE_COLOR
        when (selectedQuestion) {
            SecurityQuestionTypeEnum.FAVORITE_COLOR -> questionText?.text =
                context.getString(R.string.question_favorite_color)
            SecurityQuestionTypeEnum.PET_NAME -> questionText?.text =
                context.getString(R.string.question_pet_name)
            SecurityQuestionTypeEnum.LUCKY_NUMBER -> questionText?.text =
                context.getString(R.string.question_lucky_number)
            else -> Unit
        }

        // SET shows the spinner and makes the question text tappable, so the user can open the
        // list. VERIFY hides the spinner and removes that listener, which keeps the question
        // fixed, and preloads the wrong-answer tip that is revealed only after a mismatch.
        when (mode) {
            SecurityQuestionModeEnum.SET -> {
                spinnerIcon?.visibility = View.VISIBLE
                questionText?.setOnClickListener(this)
                okButton?.text = context.getString(R.string.btn_confirm_save)
                answerTip?.text = context.getString(R.string.answer_limit)
            }

            SecurityQuestionModeEnum.VERIFY -> {
                spinnerIcon?.visibility = View.GONE
                questionText?.setOnClickListener(null)
                okButton?.text = context.getString(R.string.confirm)
                answerTip?.text = context.getString(R.string.answer_wrong)
                answerTip?.setTextColor(Color.parseColor(AppUtils.decryptText("")))
            }

            else -> Unit
        }

        // MATCH_PARENT in both directions covers the window, focusable lets the EditText take
        // keyboard input, and touches outside do not dismiss.
        contentView = view
        width = WindowManager.LayoutParams.MATCH_PARENT
        height = WindowManager.LayoutParams.MATCH_PARENT
        isFocusable = true
        isOutsideTouchable = false
        setAttachedInDecor(true)
        setBackgroundDrawable(
            ContextCompat.getDrawable(context, R.drawable.bg_white_top_corner8)
        )
        animationStyle = R.style.PopupAnimation_From_Bottom
    }

    /**
     * Branches that return keep the popup open. Only branches that fall out of the when block
     * reach dismiss at the end.
     */
    override fun onClick(view: View?) {
        if (view == null) return
        val id = view.id

        when {
            // The back icon's id is read at runtime rather than matched against a fixed resource
            // id. This branch logs and then falls through to dismiss.
            id == actionBar?.leftIcon?.id -> {
                MsgLogger.log(context, getTrackingTag() + AppUtils.decryptText(""))
            }

            // Toggles the list, and the spinner image follows its state: GONE becomes VISIBLE with
            // the expand icon, anything else becomes GONE with the close icon.
            id == R.id.tv_question -> {
                MsgLogger.log(context, getTrackingTag() + AppUtils.decryptText(""))
                if (questionListLayout?.visibility == View.GONE) {
                    questionListLayout?.visibility = View.VISIBLE
                    spinnerIcon?.setImageResource(R.drawable.ic_spinner_expand)
                } else {
                    questionListLayout?.visibility = View.GONE
                    spinnerIcon?.setImageResource(R.drawable.ic_spinner_close)
                }
                return
            }

            // Picking a question always collapses the list. Picking the one already selected
            // returns early without rewriting the text; the next two branches follow the same
            // pattern.
            id == R.id.question_favorite_color -> {
                MsgLogger.log(context, getTrackingTag() + AppUtils.decryptText(""))
                questionListLayout?.visibility = View.GONE
                spinnerIcon?.setImageResource(R.drawable.ic_spinner_close)
                if (selectedQuestion == SecurityQuestionTypeEnum.FAVORITE_COLOR) return
                questionText?.text = context.getString(R.string.question_favorite_color)
                selectedQuestion = SecurityQuestionTypeEnum.FAVORITE_COLOR
                return
            }

            id == R.id.question_pet_name -> {
                MsgLogger.log(context, getTrackingTag() + AppUtils.decryptText(""))
                questionListLayout?.visibility = View.GONE
                spinnerIcon?.setImageResource(R.drawable.ic_spinner_close)
                if (selectedQuestion == SecurityQuestionTypeEnum.PET_NAME) return
                questionText?.text = context.getString(R.string.question_pet_name)
                selectedQuestion = SecurityQuestionTypeEnum.PET_NAME
                return
            }

            id == R.id.question_lucky_number -> {
                MsgLogger.log(context, getTrackingTag() + AppUtils.decryptText(""))
                questionListLayout?.visibility = View.GONE
                spinnerIcon?.setImageResource(R.drawable.ic_spinner_close)
                if (selectedQuestion == SecurityQuestionTypeEnum.LUCKY_NUMBER) return
                questionText?.text = context.getString(R.string.question_lucky_number)
                selectedQuestion = SecurityQuestionTypeEnum.LUCKY_NUMBER
                return
            }

            // Empties the input and hides the clear button; the popup stays open.
            id == R.id.action_clear_answer -> {
                MsgLogger.log(context, getTrackingTag() + AppUtils.decryptText(""))
                answerInput?.setText("")
                clearAnswerButton?.visibility = View.GONE
                return
            }

            id == R.id.action_ok -> {
                MsgLogger.log(context, getTrackingTag() + AppUtils.decryptText(""))
                // Trimmed, so leading and trailing spaces neither count toward the length nor take
                // part in the comparison.
                val answer = answerInput?.editableText.toString().trim()
                // Accepts 1 to 30 characters after trimming. For example, "  blue " becomes "blue"
                // (length 4) and passes, while a blank or 31-character answer returns silently
                // with the popup still open.
                if (answer.isEmpty() || answer.length > 30) return

                when (mode) {
                    SecurityQuestionModeEnum.SET -> {
                        // save() is called only after both fields are assigned, so question and
                        // answer are persisted together.
                        talberex.allsocialmediaapps.util.AppSettings.securityQuestion = selectedQuestion
                        talberex.allsocialmediaapps.util.AppSettings.securityAnswer = answer
                        talberex.allsocialmediaapps.util.AppSettings.save()
                    }

                    SecurityQuestionModeEnum.VERIFY -> {
                        // The match is exact and case-sensitive. On a mismatch, the first wrong
                        // answer gives count 1, showing the tip and red border with the forget
                        // link hidden. The second gives count 2, and from then on the forget link
                        // is visible too.
                        if (answer != talberex.allsocialmediaapps.util.AppSettings.securityAnswer) {
                            wrongAnswerCount += 1
                            forgetButton?.visibility = if (wrongAnswerCount > 1) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                            answerTip?.visibility = View.VISIBLE
                            answerInput?.setBackgroundResource(R.drawable.bg_f7f8f9_corner8_border1_red)
                            return
                        }
                    }

                    else -> return
                }

                // Reached after a SET save or a VERIFY match, then falls through to dismiss.
                ToastHelper.showDefaultToast(context.getString(R.string.success))
            }

            // Only shows a toast and returns, so the popup stays open.
            view.id == R.id.action_forget -> {
                MsgLogger.log(context, getTrackingTag() + AppUtils.decryptText(""))
                ToastHelper.showDefaultToast(
                    context.getString(
                        R.string.developing
                    )
                )
                return
            }

            else -> return
        }

        // Only the back icon and a successful submission get here.
        dismiss()
    }

    companion object {
        @JvmStatic
        fun getTrackingTag(): String {
            return AppUtils.decryptText("")
        }
    }
}
