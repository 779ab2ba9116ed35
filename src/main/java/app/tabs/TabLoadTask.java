/*
 * Receives the saved state Bundle for one tab URL and then opens that tab. accept restores a
 * WebView from a non-empty bundle unless the URL is a file URL, and in every case hands over to
 * onComplete. onComplete creates the tab if needed, calls TabManager.onStateRestored so queued
 * actions run, and completes loadCallback. File URLs first go through a confirmation dialog, and
 * its dismissal does that finishing step.
 */
package app.tabs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import app.common.support.AppUtils;
import ui.DialogUtils;
import app.task.BundleConsumer;
import app.task.LoadedEvent;
import app.util3.MsgLogger;
import app.webview.PageState;

import talberex.allsocialmediaapps.R;

public final class TabLoadTask extends BundleConsumer {
  public final TabManager tabStore;
  public final Activity activity;
  public final String tabUrl;
  public final LoadedEvent loadCallback;

  public TabLoadTask(TabManager tabStore, FragmentActivity activity, String tabUrl, LoadedEvent loadCallback) {
    this.tabStore = tabStore;
    this.activity = activity;
    this.tabUrl = tabUrl;
    this.loadCallback = loadCallback;
  }

  @Override
  public final void accept(Object o) {
    Bundle bundle = (Bundle) o;
    TabManager tabStore = this.tabStore;
    tabStore.getClass();
    String keyPrefix = TabManager.getKeyPrefix();
    String keyText = AppUtils.decryptText("");
    String logKey = keyPrefix.concat(keyText);
    Activity activity = this.activity;
    MsgLogger.log(activity, logKey);

    boolean isEmpty = bundle == null || bundle.isEmpty();
    // File URLs are not restored here, so no saved state is applied before the user confirms in
    // onComplete's dialog.
    if (!isEmpty && !URLUtil.isFileUrl(this.tabUrl)) {
      String keyPrefix2 = TabManager.getKeyPrefix();
      String keyText2 = AppUtils.decryptText("");
      String logKey2 = keyPrefix2.concat(keyText2);
      Activity activity2 = this.activity;
      MsgLogger.log(activity2, logKey2);

      TabManager tabStore3 = this.tabStore;
      String url = this.tabUrl;
      Activity activity3 = this.activity;
      // Created with close false; onComplete then finds the URL already in tabs and does not
      // create it a second time.
      PageState pageState = tabStore3.createTab(activity3, url, false);

      if (pageState != null) {
        if (pageState.getWebView() != null) {
          pageState.getWebView().restoreState(bundle);
        }
      }
    }

    onComplete();
  }

  @Override
  public final void onComplete() {
    TabManager tabStore = this.tabStore;
    tabStore.getClass();
    String keyPrefix = TabManager.getKeyPrefix();
    String keyText = AppUtils.decryptText("");
    String logKey = keyPrefix.concat(keyText);
    Activity activity = this.activity;
    MsgLogger.log(activity, logKey);

    String tabUrl = this.tabUrl;
    // An empty URL ends here: no tab is made, onStateRestored is not called and loadCallback is
    // not completed.
    boolean isEmpty = TextUtils.isEmpty(tabUrl);
    if (!isEmpty) {
      boolean isFileUrl = URLUtil.isFileUrl(tabUrl);
      if (!isFileUrl) {
        TabManager tabStore2 = this.tabStore;
        // createTab would replace an existing entry, so this check keeps the tab that accept
        // restored.
        if (!tabStore2.tabs.containsKey(tabUrl)) {
          tabStore2.createTab(activity, tabUrl, true);
        }
        TabManager.onStateRestored(tabStore2);
        loadCallback.complete();
      } else {
        // Local file URLs need the user's confirmation before they are opened
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(true);

        builder.setTitle(R.string.title_warning);

        builder.setMessage(R.string.message_blocked_local);

        // Pressing either button also dismisses the dialog, and setCancelable(true) lets back
        // dismiss it too, so this runs last in every case. After Open, tabs already holds the new
        // tab and nothing more is created; after Cancel with no tabs, the URL is still added with
        // close false.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
          @Override
          public final void onDismiss(DialogInterface dialog) {
            TabLoadTask task = TabLoadTask.this;
            boolean isEmpty = task.tabStore.tabs.isEmpty();
            if (isEmpty) {
              String url = task.tabUrl;
              task.tabStore.createTab(task.activity, url, false);
            }
            TabManager.onStateRestored(task.tabStore);
            task.loadCallback.complete();
          }
        });

        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(R.string.action_open, new DialogInterface.OnClickListener() {
          @Override
          public final void onClick(DialogInterface dialog, int which) {
            TabLoadTask task = TabLoadTask.this;
            TabManager tabStore = task.tabStore;
            tabStore.createTab(task.activity, task.tabUrl, true);
          }
        });
        Dialog alertDialog = builder.create();
        alertDialog.show();
        DialogUtils.decorateDialog(activity, alertDialog);
      }
    }
  }
}
