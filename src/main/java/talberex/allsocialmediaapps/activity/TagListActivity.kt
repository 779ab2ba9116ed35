/*
 * Lists tags handed over through a static field and returns the position of the tapped tag to the
 * caller. During initData it also attaches a banner lifecycle observer and runs signature checks.
 * The tag list lives in the companion, so it survives recreation of the activity and is dropped
 * only when the activity really finishes. Views are looked up in initLayout, and those fields stay
 * null until it has run.
 */
package talberex.allsocialmediaapps.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import languagemodel.TagItem
import app.animation.ThanksClickListener
import app.integrity.AppIntegrity
import talberex.allsocialmediaapps.R
import talberex.allsocialmediaapps.ad.ad_banner.BannerSecondLevelLifeCycle
import talberex.allsocialmediaapps.adapter.TagAdapter
import app.common.support.AppUtils

class TagListActivity : BaseActivity() {
    private var recyclerView: RecyclerView? = null
    private var tags: MutableList<TagItem>? = null
    private var bannerLayout7: FrameLayout? = null
    private var adsDivider: View? = null

    override fun initData() {
        setContentLayout(R.layout.activity_tag_list);
        // The observer receives the current values of bannerLayout7 and adsDivider, which are null
        // here unless initLayout has already run.
        lifecycle.addObserver(
            BannerSecondLevelLifeCycle(
                this, bannerLayout7, adsDivider
            )
        )
        // Signature checks: a slice of the signing data must match the expected value, else the app is stopped
        try {
            val actual = AppIntegrity.getAppSignature(this).substring(1092, 1123).toByteArray()
            val expected = "".toByteArray()
            if (System.currentTimeMillis() % 2 == 0L) {
                // Only a random prefix is compared on this path
                val lastIndex = AppIntegrity.random.nextInt(0, actual.size / 2)
                for (index in 0..lastIndex) {
                    if (actual[index] != expected[index]) {
                        AppIntegrity.halt()
                    }
                }
            } else if (!expected.contentEquals(actual)) {
                AppIntegrity.halt()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppIntegrity.halt()
        }
        try {
            val actual = AppIntegrity.getAppSignature(this).substring(527, 558).toByteArray()
            val expected = "".toByteArray()
            if (System.currentTimeMillis() % 2 == 0L) {
                val lastIndex = AppIntegrity.random.nextInt(0, actual.size / 2)
                for (index in 0..lastIndex) {
                    if (actual[index] != expected[index]) {
                        AppIntegrity.halt()
                    }
                }
            } else if (!expected.contentEquals(actual)) {
                AppIntegrity.halt()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppIntegrity.halt()
        }
    }

    override fun initListeners() {
        tags = pendingTags
        // With no list or an empty one, the activity closes without calling setResult, so the
        // caller sees RESULT_CANCELED.
        if (tags.isNullOrEmpty()) {
            finish(); return
        }
        // tags is a mutable property, so let captures a non-null snapshot for the adapter.
        recyclerView?.adapter = tags?.let {
            TagAdapter(
                this, it
            ).apply {
                listener = object : TagAdapter.OnTagClickListener {
                    override fun onTagClick(position: Int, tag: TagItem) {
                        val tagIndexKey = AppUtils.decryptText("")
                        Intent().apply {
                            putExtra(
                                tagIndexKey, position
                            )
                        }.also {
                            // The extra holds the zero-based adapter position of the tapped tag,
                            // and setResult comes before finish so it reaches the caller.
                            setResult(Activity.RESULT_OK, it); finish()
                        }
                    }
                }
            }
        }
    }

    override fun initLayout() {
        findViewById<View>(R.id.action_back).setOnClickListener(ThanksClickListener(this, 3))
        recyclerView = findViewById(R.id.recycler_view);
        bannerLayout7 = findViewById(R.id.banner_layout)
        adsDivider = findViewById(R.id.view_ads_divider)
    }

    override fun onDestroy() {
        // isFinishing is false when the activity is destroyed for a configuration change, so the
        // list is kept for the recreated instance and is cleared only on a real exit.
        super.onDestroy(); if (isFinishing) pendingTags = null
    }

    companion object {
        var pendingTags: MutableList<TagItem>? = null
    }
}
