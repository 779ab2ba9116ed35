/*
 * Base screen for the app's activities. onCreate applies the saved language, makes the status bar
 * transparent, inflates a shared base layout, sizes a placeholder to the status bar height, calls
 * the subclass initData and preloads an interstitial ad. Subclasses then call setContentLayout,
 * which inflates their layout into the base container and runs initLayout and then initListeners.
 */
package talberex.allsocialmediaapps.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.util3.DimensionUtil;
import app.util3.StatusBarUtils;
import talberex.allsocialmediaapps.R;
import talberex.allsocialmediaapps.ad.multi_ad.MultiInnerInterstitialAd;
import talberex.allsocialmediaapps.util.MessageLanguageUtils;
import talberex.allsocialmediaapps.util.lang.LocalizedContext;

public abstract class BaseActivity extends LocalizedContext {
    public FrameLayout bannerLayout;
    public FrameLayout baseContainer;
    public View statusBarPlaceholder;
    public View topBgView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MessageLanguageUtils.applyLanguage(this, MessageLanguageUtils.getLanguage());
        setupStatusBar();
        // super.setContentView installs the shared layout; subclass content goes into
        // base_container through setContentLayout.
        super.setContentView(R.layout.activity_base);
        topBgView = findViewById(R.id.view_top_bg);
        this.statusBarPlaceholder = findViewById(R.id.status_bar_placeholder);
        bannerLayout = (FrameLayout) findViewById(R.id.banner_layout);
        View placeholder = this.statusBarPlaceholder;
        ViewGroup.LayoutParams layoutParams;
        if (placeholder != null) {
            layoutParams = placeholder.getLayoutParams();
        } else {
            layoutParams = null;
        }
        int statusBarHeight = DimensionUtil.getStatusBarHeight(getResources());
        if (layoutParams != null) {
            // The height is set on the existing params and applied again with setLayoutParams so
            // the view is laid out anew; without a placeholder nothing changes.
            layoutParams.height = statusBarHeight;
            View currentPlaceholder = this.statusBarPlaceholder;
            if (currentPlaceholder != null) {
                currentPlaceholder.setLayoutParams(layoutParams);
            }
        }
        baseContainer = (FrameLayout) findViewById(R.id.base_container);
        // initData runs before setContentLayout, so at this point subclass views do not exist yet.
        initData();
        MultiInnerInterstitialAd.getInstance().preload(this);
    }

    public abstract void initData();

    public abstract void initLayout();

    public abstract void initListeners();

    public final void setContentLayout(int layoutResID) {
        ViewGroup container = this.baseContainer;
        if (container != null) {
            // -1, -1 mean MATCH_PARENT for width and height; a missing container skips inflation,
            // but initLayout and initListeners still run.
            container.addView(getLayoutInflater().inflate(layoutResID, null), -1, -1);
        }
        initLayout();
        initListeners();
    }

    public void setupStatusBar() {
        StatusBarUtils.setTransparentStatusBar(this);
    }

    /**
     * Only heights larger than the dp_120 dimension in pixels resize the top background. For
     * example, with dp_120 at 360 px, a 300 px request leaves it unchanged, while 400 px sets it.
     */
    public final void setTopBarHeight(int height) {
        if (height > getResources().getDimension(R.dimen.dp_120)) {
            View topBg = this.topBgView;
            ViewGroup.LayoutParams layoutParams;
            if (topBg != null) {
                layoutParams = topBg.getLayoutParams();
            } else {
                layoutParams = null;
            }
            if (layoutParams != null) {
                layoutParams.height = height;
            }
            View currentTopBg = this.topBgView;
            if (currentTopBg != null) {
                currentTopBg.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event != null && event.getAction() == 4) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
