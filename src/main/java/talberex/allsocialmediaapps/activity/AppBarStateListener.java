/*
 * Toggles the first right icon of AppSetActivity's ActionBar from the app bar state: visible when
 * collapsed, gone in every other state. Each branch reads the icon's current visibility first and
 * writes only when it differs, and each does nothing when the action bar or the icon is missing.
 */
package talberex.allsocialmediaapps.activity;

import android.view.View;
import android.widget.ImageView;

import talberex.allsocialmediaapps.view.ActionBar;
import talberex.allsocialmediaapps.view.AppBarLayoutStateChangeListener;

public final class AppBarStateListener extends AppBarLayoutStateChangeListener {
    public final AppSetActivity activity;

    public AppBarStateListener(AppSetActivity appSetActivity) {
        this.activity = appSetActivity;
    }

    @Override // talberex.allsocialmediaapps.view.AppBarLayoutStateChangeListener
    public final void onStateChanged(AppBarLayoutStateChangeListener.State state) {
        AppSetActivity activity = this.activity;
        // Show the right icon while collapsed, hide it otherwise
        if (state == AppBarLayoutStateChangeListener.State.COLLAPSED) {
            ActionBar actionBar = activity.actionBar;
            View rightIcon;
            // alreadyVisible is false both when the icon is not visible and when the bar or icon
            // is null; the null case is caught again by the check below.
            boolean alreadyVisible = actionBar != null && (rightIcon = actionBar.getRightIcon1()) != null
                    && rightIcon.getVisibility() == View.VISIBLE;
            if (!alreadyVisible) {
                // The bar is read again from the activity, so a null field simply skips the
                // update.
                ActionBar currentBar = activity.actionBar;
                ImageView view = currentBar != null ? currentBar.getRightIcon1() : null;
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        } else {
            ActionBar actionBar = activity.actionBar;
            View rightIcon;
            // An icon that is INVISIBLE rather than GONE still counts as not gone and is switched
            // to GONE.
            boolean alreadyGone = actionBar != null && (rightIcon = actionBar.getRightIcon1()) != null
                    && rightIcon.getVisibility() == View.GONE;
            if (!alreadyGone) {
                ActionBar currentBar = activity.actionBar;
                ImageView view = currentBar != null ? currentBar.getRightIcon1() : null;
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
            }
        }
    }
}
