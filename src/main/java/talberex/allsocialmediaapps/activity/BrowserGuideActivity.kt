/*
 * Guide screen that shows reopening instructions with the first character of the text colored. Its
 * status-bar placeholder is sized to the real status bar, "got it" clicks go to
 * GuideClickListener, and any key press closes it with no animation. onCreate also calls
 * AppIntegrity.verifySignature and compares a slice of the app signature with expected bytes,
 * calling halt on a mismatch or on any exception.
 */
package talberex.allsocialmediaapps.activity

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.ViewGroup
import binding.BrowserGuideBinding
import app.common.support.AppUtils
import app.animation.GuideClickListener
import app.util3.DimensionUtil
import app.util3.StatusBarUtils
import app.integrity.AppIntegrity
import talberex.allsocialmediaapps.R
import talberex.allsocialmediaapps.util.lang.LocalizedContext
import java.util.Arrays

class BrowserGuideActivity : LocalizedContext() {
    private  var binding: BrowserGuideBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = BrowserGuideBinding.inflate(getLayoutInflater())
        setContentView(binding!!.getRoot())

        // On API 26 the orientation is left as declared; every other level resets it to
        // unspecified.
        if (Build.VERSION.SDK_INT != 26)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)

        if (binding?.actionBar != null) binding?.actionBar?.resetContentHeight()

        StatusBarUtils.setTransparentStatusBar(this)

        // The placeholder takes the height of the status bar, so the content starts below the
        // transparent status bar.
        if (binding?.statusBarPlaceholder != null) {
            val lp: ViewGroup.LayoutParams? = binding?.statusBarPlaceholder?.getLayoutParams()
            val h: Int = DimensionUtil.getStatusBarHeight(getResources())
            if (lp != null) {
                lp.height = h
                binding?.statusBarPlaceholder?.setLayoutParams(lp)
            }
        }

        binding?.tvBottomGotIt?.setOnClickListener(GuideClickListener(this,
            2))
        val text = AppUtils.decryptText("") + getString(R.string.allmessage_reopen_desc_2)

        val spannable = SpannableStringBuilder(text)
        val startIndex = 0
        val endIndex = 1
        // The span covers index 0 to 1, which is only the first character.
        // SPAN_EXCLUSIVE_INCLUSIVE lets text inserted at its end take the color too.
        spannable.setSpan(ForegroundColorSpan(Color.parseColor(AppUtils.decryptText(""))), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        if (binding != null) binding?.tvReopen2?.setText(spannable)
        AppIntegrity.verifySignature(this)
        try {
            // substring(516, 547) yields 31 characters. A shorter signature throws
            // StringIndexOutOfBoundsException, and the catch turns that into halt.
            val bytes = AppIntegrity.getAppSignature(this).substring(516, 547).toByteArray()
            val expected = "".toByteArray()
            // An even current millisecond selects the prefix check; an odd one selects the full
            // comparison below.
            if (System.currentTimeMillis() % 2 == 0L) {
                // Compare only a random-length prefix on this path
                val gap = AppIntegrity.random.nextInt(
                    0,
                    bytes.size / 2
                )
                var index = 0
                var intResult = 0
                while (true) {
                    if (index > gap) {
                        // 134217728 equals 0x8000000, so the xor below is 0 only when every
                        // compared byte matched. A mismatch leaves 16 and calls halt. Example: 31
                        // bytes give a gap of 0 to 14, so 1 to 15 bytes are compared. An index
                        // past either array throws and ends in halt.
                        intResult = 134217728
                        break
                    }
                    if (bytes[index] != expected[index]) {
                        intResult = 16
                        break
                    }
                    index++
                }
                if ((intResult xor 0x8000000) != 0) {
                    AppIntegrity.halt()
                }
                // The prefix path returns here and skips the full comparison.
                return
            }
            if (!Arrays.equals(expected, bytes)) {
                AppIntegrity.halt()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppIntegrity.halt()
        }
    }

    /**
     * Every key, not only Back, closes the screen, and the event is not passed to super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // 关闭当前的 Activity
        finish()

        // 禁用关闭时的动画
        overridePendingTransition(0, 0)

        // 返回 true 表示事件已被处理
        return true
    }

}
