/*
 * Handles WebView browser-chrome events for one page by forwarding most of them to the hosting
 * activity, which must implement UIController. Favicons are stored through an image cache on a
 * single-thread executor. Titles and icons also trigger a navigation refresh. Progress updates
 * reach the host only while the page's view is on screen, and once a page is mostly loaded its URL
 * is checked, at most every 300 ms, to either inject a page script or load another address.
 */
package app.webview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import iconcache.ImageCache;
import iconcache.IconCacheTask;

import app.common.support.AppUtils;
import app.task.Job;
import app.task.JobImpl;
import app.task.TaskExecutors;
import app.util2.StringChecks;
import app.util3.MsgLogger;

import talberex.allsocialmediaapps.util.AppSettings;

import talberex.allsocialmediaapps.MsgApplication;
import talberex.allsocialmediaapps.R;
import talberex.allsocialmediaapps.util.ExternalLinkLauncher;

import webview.UIController;

import di.AppComponent;

public final class BrowserChromeClient extends WebChromeClient {
  public final Activity activity;
  public ImageCache iconCache;
  /**
   * Wall-clock time in milliseconds of the last URL check in onProgressChanged; it starts at 0, so
   * the first qualifying update always runs the check.
   */
  public long lastProgressTime;
  public final PageState webState;
  public final UIController hostCallbacks;

  static {
    AppUtils.decryptText("");
  }

  /**
   * The activity is cast to UIController, so passing an activity that does not implement it fails
   * here with a ClassCastException.
   */
  public BrowserChromeClient(Activity activity, PageState browserState) {
    java.util.Objects.requireNonNull(activity);
    java.util.Objects.requireNonNull(browserState);
    // The icon cache is taken from the application component's provider when this client is
    // created, not on each icon event.
    this.iconCache = ((AppComponent) MsgApplication.Companion.getAppComponent()).imageCacheProvider.get();
    this.activity = activity;
    this.hostCallbacks = (UIController) activity;
    this.webState = browserState;
  }

  public static String logTag() {
    return AppUtils.decryptText("");
  }

  @Override
  public final Bitmap getDefaultVideoPoster() {
    // A single pixel of value 0 is fully transparent in ARGB_8888, so no visible poster is shown
    // before a video plays.
    return Bitmap.createBitmap(new int[]{0}, 1, 1, Bitmap.Config.ARGB_8888);
  }

  @Override
  public final View getVideoLoadingProgressView() {
    // Inflated without a parent, so the layout's root layout parameters are not applied.
    return LayoutInflater.from(this.activity).inflate(R.layout.video_loading_progress, (ViewGroup) null);
  }

  @Override
  public final void onCloseWindow(WebView mView) {
    MsgLogger.log(this.activity, logTag() + AppUtils.decryptText("") + mView.getUrl());
    this.hostCallbacks.loadPendingUrl();
  }

  @Override
  public final boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message message) {
    MsgLogger.log(this.activity, logTag() + AppUtils.decryptText("") + webView.getUrl());
    // The check uses the URL of the view asking for the window, not the target of the new window,
    // and in that case the message is never handed on, so no new window is set up.
    if (!TextUtils.isEmpty(webView.getUrl()) && webView.getUrl().contains(AppUtils.decryptText(""))) {
      ExternalLinkLauncher.LinkOpener externalLinkLauncher = ExternalLinkLauncher.linkOpener;
      String decryptText = AppUtils.decryptText("");
      externalLinkLauncher.getClass();
      ExternalLinkLauncher.LinkOpener.openLink(this.activity, decryptText);
    } else {
      this.hostCallbacks.onCreateWindow(message, this.webState);
    }
    // Returning true tells WebView that the app handles the window request in both branches.
    return true;
  }

  @Override
  public final void onGeolocationPermissionsHidePrompt() {
    super.onGeolocationPermissionsHidePrompt();
    logTag();
    AppUtils.decryptText("");
    AppUtils.decryptText("");
  }

  @Override
  public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
    logTag();
    AppUtils.decryptText("");
    AppUtils.decryptText("");
    // The host decides and must answer through the callback; this client grants nothing itself.
    this.hostCallbacks.onGeolocationPermissionsShowPrompt(origin, callback);
  }

  @Override
  public final void onHideCustomView() {
    this.hostCallbacks.hideCustomView();
  }

  @Override
  public final void onPermissionRequest(PermissionRequest request) {
    if (request.getResources() != null) {
      for (String resource : request.getResources()) {
        logTag();
        AppUtils.decryptText("");
        AppUtils.decryptText("");
      }
    }
    // The request is passed on unchanged, and granting or denying it is left to the host.
    this.hostCallbacks.onPermissionRequest(request);
  }

  @Override
  public final void onProgressChanged(WebView webView, int progress) {
    MsgLogger.log(webView.getContext(), logTag() + AppUtils.decryptText("") + progress + AppUtils.decryptText("") + webView.getUrl());
    View view = this.webState.getWebView();
    // isShown is false if the view or any ancestor is not visible, so background pages do not move
    // the host's progress indicator.
    if (view != null && view.isShown()) {
      this.hostCallbacks.onProgressChanged(progress);
    }
    // Checks the page URL at most once every 300 ms once the page is mostly loaded
    if (System.currentTimeMillis() - this.lastProgressTime > 300 && progress >= 75) {
      this.lastProgressTime = System.currentTimeMillis();
      String url = webView.getUrl();
      if (url != null) {
        // The second keyword is tested first, so a URL that matches both only gets the page script
        // and is not redirected.
        if (StringChecks.containsSecondKeyword(url)) {
          AppSettings.loadPageScript(webView);
        } else if (StringChecks.containsKeyword(url)) {
          webView.loadUrl(AppUtils.decryptText(""));
        }
      }
    }
  }

  @Override
  public final void onReceivedIcon(WebView webView, Bitmap bitmap) {
    // Navigation is refreshed even when no bitmap or URL is present and nothing is cached.
    this.hostCallbacks.refreshNavigation();
    String url = webView.getUrl();
    if (bitmap != null && url != null) {
      ImageCache imageCache = this.iconCache;
      // getClass fails fast with a NullPointerException if the cache is null, before the task is
      // built.
      imageCache.getClass();
      Job executor = new JobImpl(new IconCacheTask(imageCache, url, bitmap));
      // Caching runs off the calling thread on a single-thread executor, so icon writes run one
      // after another.
      executor.executor = TaskExecutors.singleThreadExecutor();
      executor.execute(null);
    }
  }

  @Override
  public final void onReceivedTitle(WebView webView, String title) {
    UIController hostCallbacks2 = this.hostCallbacks;
    hostCallbacks2.refreshNavigation();
    // The title may be null and is passed on as is; only a missing view or URL skips the update.
    if (webView != null && webView.getUrl() != null) {
      hostCallbacks2.updateTitle(title, webView.getUrl());
    }
  }

  @Override
  public final void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback customViewCallback) {
    this.hostCallbacks.showCustomView(view, requestedOrientation, customViewCallback);
  }

  @Override
  public final void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
    this.hostCallbacks.onShowCustomView(view, customViewCallback);
  }

  @Override
  public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
    // Returning true obliges the host to eventually deliver a result through the callback, or
    // WebView will not open another chooser.
    this.hostCallbacks.onOpenFileChooser(valueCallback);
    return true;
  }
}
