/*
 * Shows or hides the soft keyboard through InputMethodManager, printing and swallowing any
 * exception or error. scheduleDelayedTask runs showKeyboard 100 ms later.
 */
package app.util3;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardUtils {
  public static void scheduleDelayedTask(Context context) {
    try {
      // new Handler() binds to the calling thread's Looper and throws without one; that is caught
      // below.
      new Handler().postDelayed(() -> showKeyboard(context), 100L);
    } catch (Exception | Error e) {
      e.printStackTrace();
    }
  }

  // Shows the soft keyboard for the focused view
  public static void showKeyboard(Context context) {
    try {
      InputMethodManager imm = (InputMethodManager) context.getSystemService("input_method");
      // Toggling means a call while the keyboard is already visible can hide it.
      imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    } catch (Exception | Error e) {
      e.printStackTrace();
    }
  }

  public static void hideKeyboard(Context context, View view) {
    // A null view leaves the keyboard as it is, since there is no window token to use.
    if (view == null) {
      return;
    }
    try {
      InputMethodManager imm = (InputMethodManager) context.getSystemService("input_method");
      imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    } catch (Exception | Error e) {
      e.printStackTrace();
    }
  }
}
