package app.util2;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.common.support.AppUtils;
import talberex.allsocialmediaapps.R;
import talberex.allsocialmediaapps.activity.SettingsDismissListener;

/**
 * Utility class for handling dialogs in the application.
 */
public final class DialogHelper {

    /**
     * Builds and displays a dialog with a white background whose width is limited by the screen size.
     * <p>
     * Steps:
     * 1) Creates the dialog with the provided builder.
     * 2) Sets the given dismiss listener.
     * 3) Sets the dialog window background.
     * 4) Displays the dialog and adjusts its size based on device display values.
     *
     * @param context  The context in which the dialog should be shown.
     * @param builder  The builder that creates the dialog.
     * @param listener The listener to notify when the dialog is dismissed.
     * @return The dialog created by the builder.
     */
    public static AlertDialog showStyledDialog(
            Context context,
            AlertDialog.Builder builder,
            SettingsDismissListener listener
    ) {
        // Build the dialog from the given builder
        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(listener);

        // If already showing, just return
        if (dialog.isShowing()) {
            return dialog;
        }

        // Only operate if the dialog has a valid window
        if (dialog.getWindow() != null) {
            try {
                // Set background drawable with white tint
                Window window = dialog.getWindow();
                final Drawable draw = ContextCompat.getDrawable(context,
                        R.drawable.bg_alertdialog_white);
                draw.mutate();
                draw.setTint(ContextCompat.getColor(context, R.color.white));
                window.setBackgroundDrawable(draw);

                // Show the dialog
                dialog.show();

                // Calculate max width for the dialog based on screen size
                int maxWidth = Math.round(context.getResources().getDimension(R.dimen.dialog_max_size));
                int padding = Math.round(context.getResources().getDimension(R.dimen.dialog_padding));
                WindowManager wm = (WindowManager) context.getSystemService(AppUtils.decryptText(""));
                Display display = wm.getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int dialogWidth = size.x - padding * 2;
                if (maxWidth > dialogWidth) {
                    maxWidth = dialogWidth;
                }

                // Update layout of the dialog window
                Window dialogWindow = dialog.getWindow();
                if (dialogWindow != null) {
                    dialogWindow.setLayout(maxWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            } catch (Exception ex) {
                // Show the dialog if the error happened before it was shown
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        } else {
            // If no valid window, just show the dialog
            dialog.show();
        }

        return dialog;
    }
}
