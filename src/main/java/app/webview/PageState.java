/*
 * Builds and owns one tab's WebView. The constructor ties the page and chrome clients to this
 * object, turns on JavaScript, DOM storage and geolocation, and starts loading the URL only when
 * asked. The readers tolerate a released tab: release clears the view before tearing it down, so
 * getUrl then returns the opened URL and the back and forward checks return false.
 */
package app.webview;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import webview.UIController;

/** One browser tab: the WebView and the URL the tab was opened for (its key in TabManager). */
public final class PageState {
  public final Activity context;
  public final String key;
  public String parentKey;
  public boolean loadFailed;
  private WebView view;

  public PageState(Activity activity, String url, boolean load) {
    this.context = activity;
    this.key = url;
    WebView webView = new WebView(activity);
    webView.setWebViewClient(new AppWebViewClient(activity, this));
    webView.setWebChromeClient(new BrowserChromeClient(activity, this));
    WebSettings settings = webView.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setDomStorageEnabled(true);
    settings.setGeolocationEnabled(true);
    if (activity instanceof UIController) {
      final UIController controller = (UIController) activity;
      // The controller gets the user agent first and then the download URL; the disposition, MIME
      // type and length are not passed on.
      webView.setDownloadListener((downloadUrl, userAgent, disposition, mimeType, length) ->
          controller.onDownloadStart(userAgent, downloadUrl));
    }
    this.view = webView;
    if (load) {
      webView.loadUrl(url);
    }
  }

  public WebView getWebView() {
    return view;
  }

  public WebView currentWebView() {
    return view;
  }

  /** The page's current URL, or the one the tab was opened for. */
  public String getUrl() {
    if (view != null && !TextUtils.isEmpty(view.getUrl())) {
      return view.getUrl();
    }
    return key;
  }

  public boolean canGoBack() {
    return view != null && view.canGoBack();
  }

  public boolean canGoForward() {
    return view != null && view.canGoForward();
  }

  public void pause() {
    if (view != null) {
      // WebView.pauseTimers acts on every WebView of the process, not only this tab's.
      view.pauseTimers();
    }
  }

  public void resume() {
    if (view != null) {
      view.resumeTimers();
    }
  }

  public void resumeWebView() {
    if (view != null) {
      view.onResume();
    }
  }

  public void release() {
    WebView webView = view;
    if (webView == null) {
      return;
    }
    // The field is cleared first, so a second release returns at once and the other methods see a
    // released tab.
    view = null;
    webView.stopLoading();
    // The view is removed from its container before destroy, so no layout keeps a destroyed view.
    if (webView.getParent() instanceof ViewGroup) {
      ((ViewGroup) webView.getParent()).removeView(webView);
    }
    webView.destroy();
  }
}
