/*
 * Base of a draggable floating toolbar shown in its own window. The constructor picks a window
 * type, restores the dock side and vertical position from MMKV storage, and inflates the view with
 * a TouchListener attached. TouchListener, EdgeSnapRunnable, HideTimer and the animator listeners
 * read and write the public fields here (layoutParams, dockSide, isSnapping, isHidden and the
 * touch coordinates) directly, so they all share one state. Dragging updates layoutParams and
 * calls clampToScreen, releasing starts snapAnimator, and toggleHidden swaps the floating view for
 * the activity's own toolbar.
 */
package talberex.allsocialmediaapps.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

import com.tencent.mmkv.MMKV;

import talberex.allsocialmediaapps.util.AppSettings;

import talberex.allsocialmediaapps.R;
import talberex.allsocialmediaapps.activity.BrowserActivity;

import callback.BrowserToolbarHost;
import app.common.support.AppUtils;
import app.util3.DimensionUtil;
import app.util3.MsgLogger;

public abstract class FloatingBrowserToolbar {
    /**
     * Storage key for the saved dock side, read once in the constructor.
     */
    public static final String sideKey = AppUtils.decryptText("");

    /**
     * Storage key for the saved vertical position, read once in the constructor.
     */
    public static final String positionYKey = AppUtils.decryptText("");
    /**
     * Latest snapAnimator value, written by StepUpdateListener and applied by EdgeSnapRunnable as
     * the x step.
     */
    public int animationOffset;

    /**
     * Inflated toolbar view that toggleHidden adds to and removes from the window manager.
     */
    public View DeviceId;
    public HideTimer hideTimer;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final LinearInterpolator interpolator = new LinearInterpolator();
    public boolean isHidden = false;
    /**
     * True while a drag or snap is adjusting the position; while it is set, toggleHidden returns
     * at once and HideTimer skips its fade.
     */
    public boolean isSnapping = false;
    /**
     * touchX/touchY hold the latest raw touch point, downX/dY the raw point of the press, and
     * grabOffsetX the x of the press within the view.
     */
    public float touchX;
    public float touchY;
    public float downX;
    public float dY;
    public float grabOffsetX;
    public final EdgeSnapRunnable stepRunnable;

    public ValueAnimator snapAnimator = null;
    public WindowManager.LayoutParams layoutParams;

    public WindowManager windowManager;
    /**
     * 0 docks the toolbar on the left edge and any other value docks it on the right; the default
     * is right.
     */
    public int dockSide = 1;
    /**
     * Status bar height, used as the top limit in clampToScreen.
     */
    public int minY;
    public int screenWidth;
    public int screenHeight;

    public FloatingBrowserToolbar(Context context, int y) {
        TouchListener touchListener = new TouchListener((BrowserToolbar) this);
        stepRunnable = new EdgeSnapRunnable((BrowserToolbar) this);

        layoutParams = new WindowManager.LayoutParams();
        // An activity context gets an in-app window. Any other context needs an overlay type
        // chosen by API level: TYPE_APPLICATION_OVERLAY from 26, TYPE_PHONE above 23, and
        // TYPE_TOAST below that.
        if (context instanceof Activity) {
            windowManager = ((Activity) context).getWindowManager();
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        } else {
            windowManager = (WindowManager) context.getSystemService(AppUtils.decryptText(""));
            if (Build.VERSION.SDK_INT >= 26) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else if (Build.VERSION.SDK_INT > 23) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            }
        }
        // Screen size is read once here and cached for all later clamping and snapping.
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

        // If storage fails to open or read, the exception is printed and the dock side keeps its
        // default of 1 (right).
        int prefsLaunchX = 1;
        String SYS_KONSTANTA = sideKey;
        try {
            AppSettings.initStorage();
            prefsLaunchX = MMKV.defaultMMKV().decodeInt(SYS_KONSTANTA, prefsLaunchX);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dockSide = prefsLaunchX;

        // A y of zero or less means no caller position, so the toolbar starts dp_110 above the
        // bottom. On a 2000 px screen where dp_110 is 330 px, that gives y 1670.
        if (y <= 0) {
            y = (screenHeight - context.getResources().getDimensionPixelSize(R.dimen.dp_110));
        }
        int prefs_y = y;


        String SYS_KONSTANTA_YY = positionYKey;
        try {
            AppSettings.initStorage();
            prefs_y = MMKV.defaultMMKV().decodeInt(SYS_KONSTANTA_YY, prefs_y);
        } catch (Exception e2) {
            e2.printStackTrace();
        }


        // The toolbar starts flush with the edge of its saved dock side.
        int p_x = 0;
        if (dockSide == 0) {
            p_x = 0;
        } else {
            p_x = screenWidth;
        }
        layoutParams.x = p_x;

        // A stored y of 0, or one equal to the default, leaves the default in place; any other
        // stored y is used instead.
        if (prefs_y == 0 || prefs_y == y) {
            layoutParams.y = y;
        } else {
            layoutParams.y = prefs_y;
        }


        layoutParams.alpha = 1.0f;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        hideTimer = new HideTimer(this);

        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_browser_toolbar_closed, null);
        DeviceId = inflate;
        if (inflate == null) {
            throw new IllegalArgumentException(AppUtils.decryptText("") + getClass().getSimpleName() + AppUtils.decryptText(""));
        }
        DeviceId.setOnTouchListener(touchListener);
        // The top limit is measured here so the view never sits under the status bar.
        minY = DimensionUtil.getStatusBarHeight(context.getResources());
    }


    /**
     * Switches between the floating view and the activity's toolbar, and is ignored mid-snap.
     * Hiding removes the view immediately, shows the activity's maskView and toolBar, and stops
     * the fade timer. Showing adds the view back with the current layoutParams and restarts the
     * timer. Failures in the window calls are only printed, and isHidden flips regardless.
     */
    public final void toggleHidden() {
        if (isSnapping) {
            return;
        }
        if (!isHidden) {
            try {
                windowManager.removeViewImmediate(this.DeviceId);
                // The host's target must be a BrowserActivity; otherwise the cast throws inside
                // the try, and only isHidden and the timer change.
                BrowserActivity browserActivity = (BrowserActivity) ((BrowserToolbarHost) ((BrowserToolbar) this).host).target;
                String str = BrowserActivity.LOG_TAG;
                MsgLogger.log(browserActivity, AppUtils.decryptText(""));
                browserActivity.maskView.setVisibility(View.VISIBLE);
                browserActivity.toolBar.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.isHidden = true;
            this.hideTimer.cancel();
            return;
        }
        try {
            windowManager.addView(this.DeviceId, layoutParams);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        this.isHidden = false;
        this.hideTimer.start();
    }

    /**
     * Keeps the window vertically on screen and pushes layoutParams to the window manager; it does
     * nothing while the view is hidden and detached. A y within half the view height of the top
     * snaps to minY. A bottom edge at or past screenHeight moves y to screenHeight minus the view
     * height, so a 100 px view at y 1950 on a 2000 px screen goes to 1900. x is not limited here,
     * and isSnapping is left true for callers to reset.
     */
    public final void clampToScreen() {
        this.isSnapping = true;
        try {
            if (!this.isHidden) {
                if (this.layoutParams.y - (this.DeviceId.getHeight() / 2) <= 0) {
                    this.layoutParams.y = this.minY;
                    this.isSnapping = true;
                } else if (this.layoutParams.y + this.DeviceId.getHeight() >= this.screenHeight) {
                    this.layoutParams.y = (this.screenHeight - this.DeviceId.getHeight()) + 0;
                    this.isSnapping = true;
                }
                this.windowManager.updateViewLayout(this.DeviceId, this.layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
