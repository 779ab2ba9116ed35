package ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

/** Sizes a shown dialog: as wide as the screen less a margin, at most 600 dp. */
public final class DialogUtils {
    public static void decorateDialog(Context context, Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        float density = context.getResources().getDisplayMetrics().density;
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int width = Math.min(screenWidth - (int) (32 * density), (int) (600 * density));
        window.setLayout(width > 0 ? width : WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
