/*
 * Shows a custom toast from layout_my_toast with a chosen background colour, optional icon and
 * vertical offset, keeping a weak reference to the last toast so each new one cancels the
 * previous. The two shortcuts use the application instance as context, no icon, and a colour
 * parsed from an AppUtils string; showDefaultToast also supplies the dp_13 offset.
 */
package talberex.allsocialmediaapps.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import java.lang.ref.WeakReference;

import app.common.support.AppUtils;
import talberex.allsocialmediaapps.MsgApplication;
import talberex.allsocialmediaapps.R;

public final class ToastHelper {

    /**
     * Weak, so get() may return null at any time, hence the null checks before each use.
     */
    public static WeakReference<Toast> lastToast;

    @SuppressLint("ResourceType")
    public static void showToast(int bgColor, int iconResId, int yOffset, Context context, CharSequence message) {
        // Calls off the main thread return silently with no toast shown.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) return;

        Toast previousToast = lastToast != null ? lastToast.get() : null;
        if (previousToast != null) previousToast.cancel();

        try {
            Toast toast = new Toast(context);
            View layout = View.inflate(context, R.layout.layout_my_toast, null);

            ((CardView) layout.findViewById(R.id.toast_bg)).setCardBackgroundColor(bgColor);
            ((TextView) layout.findViewById(R.id.toast_txt)).setText(message);

            // A negative id, as the shortcuts pass with -1, hides the icon view; otherwise Glide
            // loads the resource into it.
            if (iconResId < 0) {
                layout.findViewById(R.id.toast_img).setVisibility(View.GONE);
            } else {
                Context iconContext = layout.getContext();
                com.bumptech.glide.Glide.with(iconContext).load(iconResId).into((ImageView) layout.findViewById(R.id.toast_img));
            }

            toast.setView(layout);
            // Anchored top-centre, yOffset pixels below the top edge.
            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, yOffset);
            toast.setDuration(Toast.LENGTH_SHORT);

            Toast oldToast = lastToast != null ? lastToast.get() : null;
            if (oldToast != null) oldToast.cancel();

            // Stored before showing so the next call can cancel this toast.
            lastToast = new WeakReference<>(toast);
            Toast current = lastToast.get();
            if (current != null) current.show();

        } catch (Exception e) {
            // Inflation or view failures are printed and swallowed so the caller never receives an
            // exception; Errors are ignored without output.
            e.printStackTrace();
        } catch (Error ignored) {
        }
    }

    public static void showDefaultToast(String message) {
        int bg = Color.parseColor(AppUtils.decryptText(""));
        // getDimension converts the dp resource to pixels, and the int cast drops any fraction.
        int yOffset = (int) MsgApplication.instance.getResources().getDimension(R.dimen.dp_13);
        showToast(bg, -1, yOffset, MsgApplication.instance, message);
    }

    /**
     * Same as showDefaultToast but with a caller-supplied offset in pixels.
     */
    public static void showToastAt(int yOffsetPx, String message) {
        int bg = Color.parseColor(AppUtils.decryptText(""));
        showToast(bg, -1, yOffsetPx, MsgApplication.instance, message);
    }
}
