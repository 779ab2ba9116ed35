/*
 * Bottom tab bar with three tabs that moves between MainActivity, AppSetActivity and
 * SettingsActivity, working out the current screen from the view's context. The host marks its own
 * tab through selectedTabId. Tapping that tab again only fires OnTabClickListener, while tapping
 * another tab starts the matching activity, sometimes finishing the current one. Taps are dropped
 * in guide mode or when they come too soon after the last accepted tap.
 */
package talberex.allsocialmediaapps.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import app.common.support.AppUtils
import talberex.allsocialmediaapps.R
import talberex.allsocialmediaapps.activity.AppSetActivity
import talberex.allsocialmediaapps.activity.MainActivity
import talberex.allsocialmediaapps.activity.SettingsActivity
import talberex.allsocialmediaapps.ad.ad_full.showAdOrRunAction
import talberex.allsocialmediaapps.adapter.TabClickListener
import talberex.allsocialmediaapps.util.WebSiteDataUtil

class TabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs, 0), View.OnClickListener {

    /**
     * Fired only when the already selected tab is tapped while its own activity hosts the bar.
     */
    interface OnTabClickListener {
        fun onTabClick()
    }

    companion object {
        const val DEFAULT_STATE = 0
    }

    /**
     * Inflated and attached at construction, so the child lookups below can run as property
     * initialisers.
     */
    private val rootView =
        LayoutInflater.from(context).inflate(R.layout.layout_tab, this, true)
    val allIcon = rootView.findViewById<ImageView>(R.id.iv_all)
    val homeIcon = rootView.findViewById<ImageView>(R.id.iv_home)
    val moreIcon = rootView.findViewById<ImageView>(R.id.iv_more)
    val moreText = rootView.findViewById<TextView>(R.id.tv_more)
    val allText = rootView.findViewById<TextView>(R.id.tv_all)
    val homeText = rootView.findViewById<TextView>(R.id.tv_home)
    val newBadge: View? = rootView.findViewById<View>(R.id.view_new_bg)
    /**
     * Compared against tab view ids such as R.id.ll_home; while it is null, no tab counts as
     * selected.
     */
    var selectedTabId: Int? = null
    private var lastClickTime: Long = 0
    private val clickIntervalMs: Long = 500
    var listener: OnTabClickListener? = null
    /**
     * While true, onClick returns at once, so every tab tap is ignored.
     */
    private var isGuide = false

    fun setIsGuide(isGuide: Boolean) {
        this.isGuide = isGuide
    }

    fun setShowNew(showNew: Boolean) {
        newBadge?.visibility = if (showNew) View.VISIBLE else View.GONE
    }

    init {
        rootView.findViewById<CardView>(R.id.view_card).setOnClickListener(TabClickListener(1))
        rootView.findViewById<LinearLayout>(R.id.ll_all).setOnClickListener(this)
        rootView.findViewById<LinearLayout>(R.id.ll_home).setOnClickListener(this)
        rootView.findViewById<LinearLayout>(R.id.ll_more).setOnClickListener(this)
        // The flag sets the initial badge state; setShowNew can change it later.
        if (WebSiteDataUtil.isFlagEnabled()) {
            newBadge?.visibility = View.VISIBLE
        } else {
            newBadge?.visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {
        if (isGuide) {
            return
        }
        // ignore repeated taps within the click interval
        if (System.currentTimeMillis() - lastClickTime in 1 until clickIntervalMs) {
            return
        }
        // The time is stamped only after the check. A tap 1 to 499 ms after the last accepted tap
        // is dropped, while a gap of 0 ms or of 500 ms or more passes. The first tap passes
        // because lastClickTime starts at 0.
        lastClickTime = System.currentTimeMillis()

        when (v?.id) {
            R.id.ll_all -> {
                if (selectedTabId == R.id.ll_all) {
                    if (context is AppSetActivity) {
                        listener?.onTabClick()
                    }
                    return
                }
                // Inside AppSetActivity, an unselected all tab does nothing.
                if (context is AppSetActivity) {
                    return
                }
                // From MainActivity, the main screen stays on the back stack. From
                // SettingsActivity, the settings screen is finished. Any other host gets no
                // action.
                if (context is MainActivity) {
                    val intent = Intent(context, AppSetActivity::class.java)
                    intent.putExtra(AppUtils.decryptText(""), true)
                    context.startActivity(intent)
                    (context as MainActivity).overridePendingTransition(0, 0)
                } else if (context is SettingsActivity) {
                    val intent = Intent(context, AppSetActivity::class.java)
                    intent.putExtra(AppUtils.decryptText(""), true)
                    context.startActivity(intent)
                    (context as AppCompatActivity).finish()
                }
            }

            R.id.ll_home -> {
                if (selectedTabId == R.id.ll_home) {
                    if (context is MainActivity) {
                        listener?.onTabClick()
                    }
                    return
                }
                if (context is MainActivity) {
                    return
                }
                // Starting MainActivity is passed to showAdOrRunAction instead of being launched
                // directly, and the current activity is not finished.
                showAdOrRunAction(context as Activity) {
                    context.startActivity(Intent(context, MainActivity::class.java))
                }
            }

            R.id.ll_more -> {
                //设置
                if (selectedTabId == R.id.ll_more) {
                    if (context is SettingsActivity) {
                        listener?.onTabClick()
                    }
                    return
                }
                // MainActivity stays beneath the settings screen, while AppSetActivity is
                // finished. Any other host, including an unselected SettingsActivity, gets no
                // action.
                if (context is MainActivity) {
                    context.startActivity(Intent(context, SettingsActivity::class.java))
                    (context as MainActivity).overridePendingTransition(0, 0)
                } else if (context is AppSetActivity) {
                    context.startActivity(Intent(context, SettingsActivity::class.java))
                    (context as AppSetActivity).overridePendingTransition(0, 0)
                    (context as AppCompatActivity).finish()
                }
            }
        }
    }
}
