/*
 * OnDismissListener that dispatches on kind: kind 0 treats target as a FinishCallback and calls
 * onFinish, and every other kind treats it as a ToolbarListener and calls onClose.
 */
package talberex.allsocialmediaapps.dialog;

import android.content.DialogInterface;

import kotlin.Lazy;
import app.settings.FinishCallback;
import talberex.allsocialmediaapps.view.LanguageChooseDialog;
import talberex.allsocialmediaapps.view.ToolbarListener;

public final class DismissDispatcher implements DialogInterface.OnDismissListener {
  public final Object target;

  public final int kind;

  @Override
  public final void onDismiss(DialogInterface dialog) {
    switch (kind) {
      case 0: {
        // A target of the wrong type for its kind throws ClassCastException at this cast, while a
        // null target is skipped.
        FinishCallback listener = (FinishCallback) target;
        if (listener != null) {
          listener.onFinish();
        }
        return;
      }
      default: {
        ToolbarListener onCloseListener = (ToolbarListener) target;
        Lazy<LanguageChooseDialog> instance = LanguageChooseDialog.instance;
        if (onCloseListener != null) {
          onCloseListener.onClose();
        }
      }
    }
  }

  public DismissDispatcher(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }
}
