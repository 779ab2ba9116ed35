/*
 * Routes WebView navigation and lifecycle callbacks for a host Activity that must also implement
 * UIController. Both shouldOverrideUrlLoading overloads delegate to handleUrl, which either
 * consumes a URL (opening it through ExternalLinkLauncher, starting an Intent, or dropping it) or
 * returns false so the WebView loads it. Page start, page finish and main-frame errors are
 * reported to the host, and the shared PageState carries the loadFailed flag from onReceivedError
 * to the next onPageStarted. Form resubmission and HTTP auth prompts become AlertDialogs whose
 * listeners complete the WebView's pending Message or HttpAuthHandler. onLoadResource and
 * onPageFinished choose extra loadUrl calls, a page script or a poll timer from keywords in the
 * current page URL.
 */
package app.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import talberex.allsocialmediaapps.util.AppSettings;

import webview.UIController;
import app.common.support.AppUtils;
import app.util3.MsgLogger;
import talberex.allsocialmediaapps.MsgApplication;
import talberex.allsocialmediaapps.R;
import talberex.allsocialmediaapps.util.ExternalLinkLauncher;
import talberex.allsocialmediaapps.util.WebViewPollTimer;
import ui.DialogUtils;
import app.util2.StringChecks;

public final class AppWebViewClient extends WebViewClient
{
    public final Activity activity;
    /**
     * Same object as activity, cast once, so constructing with an Activity that does not implement
     * UIController throws ClassCastException.
     */
    public final UIController host;
    /**
     * Shared with the host; this client writes loadFailed and reads getWebView() from it.
     */
    public final PageState pageState;

    public AppWebViewClient(Activity activity, PageState pageState)
    {
        // The application singleton must already be initialised, otherwise construction fails with
        // NullPointerException.
        java.util.Objects.requireNonNull(MsgApplication.instance);
        java.util.Objects.requireNonNull(activity);
        java.util.Objects.requireNonNull(pageState);

        this.activity = activity;
        this.host = (UIController) activity;
        this.pageState = pageState;
    }

    /**
     * Returns true when the URL is consumed here and false when the WebView should load it; the
     * checks run in order (about: URLs, the decoded prefix and substring rules, then the parsed
     * scheme), so the first match wins.
     */
    public final boolean handleUrl(@NonNull final WebView view, final String url)
    {
        MsgLogger.log(view.getContext(), AppWebViewClient.getTag() + AppUtils.decode("") + url);

        if (URLUtil.isAboutUrl(url))
        {
            // An about: URL is loaded explicitly only if it differs from the current URL; a repeat
            // returns false and is left to the WebView.
            if (view.getUrl() == null || !view.getUrl().equals(url))
            {
                view.loadUrl(url);
                return true;
            }
            return false;
        }

        if (url.startsWith(AppUtils.decode("")))
        {
            // Only the part between extractValue's delimiters is handed to the opener, not the
            // whole URL.
            ExternalLinkLauncher.LinkOpener.openLink(this.activity, AppWebViewClient.extractValue(url));
            return true;
        }
        else if (!TextUtils.isEmpty(url)
                && (url.contains(AppUtils.decode(""))
                || url.contains(AppUtils.decode("")) && url.contains(AppUtils.decode(""))
                || url.contains(AppUtils.decode("")) && url.contains(AppUtils.decode(""))))
        {
            // Any URL matching these substring combinations is replaced by a fixed decoded target
            // rather than opened as itself.
            ExternalLinkLauncher.LinkOpener.openLink(this.activity, AppUtils.decode(""));
            return true;
        }
        else if (!TextUtils.isEmpty(url) && url.contains(AppUtils.decode("")))
        {
            ExternalLinkLauncher.LinkOpener.openLink(this.activity, AppUtils.decode(""));
            return true;
        }
        else if (!TextUtils.isEmpty(url) && url.contains(AppUtils.decode("")))
        {
            ExternalLinkLauncher.LinkOpener.openLink(this.activity, AppUtils.decode(""));
            return true;
        }
        else if (url.startsWith(AppUtils.decode("")))
        {
            // Matching URLs are swallowed: returning true with no action means nothing is loaded
            // or opened.
            return true;
        }

        final Uri parsedUri = Uri.parse(url);
        if (parsedUri == null)
        {
            return false;
        }

        final String scheme = parsedUri.getScheme();
        // A URL with no scheme, or with either of the two listed schemes, is left to the WebView.
        if (TextUtils.isEmpty(scheme)
                || (AppUtils.decode("").equals(scheme) || AppUtils.decode("").equals(scheme)))
        {
            // Let the WebView load these itself.
            return false;
        }

        final UIController host = this.host;
        // Failures inside, such as a URISyntaxException from Intent.parseUri or an
        // ActivityNotFoundException from startActivity, are caught below and the URL is still
        // reported as handled.
        try
        {
            if (AppUtils.decode("").equals(scheme))
            {
                final String targetUrl;

                targetUrl = AppWebViewClient.extractValue(url);

                ExternalLinkLauncher.LinkOpener.openLink(this.activity, targetUrl);
                MsgLogger.log(this.activity, AppWebViewClient.getTag() + AppUtils.decode(""));
                // The host is told after the link has been handed off.
                host.onExternalAppLaunched();
                return true;
            }
            else if (AppUtils.decode("").equals(scheme))
            {
                // --- Start: Open an intent in a respective app. ---
                final String intentExtra = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                        .getStringExtra(AppUtils.decode(""));

                MsgLogger.log(this.activity, AppWebViewClient.getTag() + AppUtils.decode("") + intentExtra);

                // An extra with this prefix is consumed without launching anything.
                if (!TextUtils.isEmpty(intentExtra)
                        && (intentExtra.startsWith(AppUtils.decode(""))))
                {
                    return true;
                }

                // With no usable extra, the intent encoded in the URL itself is launched.
                if (TextUtils.isEmpty(intentExtra)
                        || (AppUtils.decode("").equals(intentExtra) || AppUtils.decode("").equals(intentExtra)))
                {
                    // Launch the intent described by the URL itself.

                    final Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    // Adding CATEGORY_BROWSABLE and clearing the component and selector limit the
                    // launch to activities that accept browsable implicit intents, so the URL
                    // cannot target a specific component.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    this.activity.startActivity(intent);
                }
                else
                {
                    // Launch the URL carried as an extra.

                    if (intentExtra.startsWith(AppUtils.decode("")))
                    {
                        final String targetUrl;
                        targetUrl = AppWebViewClient.extractValue(intentExtra);
                        ExternalLinkLauncher.LinkOpener.openLink(this.activity, targetUrl);
                    }
                    else
                    {
                        // The extra is treated as a data Uri for a new Intent with a decoded
                        // action.
                        final Intent targetAppIntent = new Intent(
                                AppUtils.decode(""),
                                Uri.parse(intentExtra));
                        this.activity.startActivity(targetAppIntent);
                    }
                }
                MsgLogger.log(this.activity, AppWebViewClient.getTag() + AppUtils.decode(""));
                host.onExternalAppLaunched();
                return true;
                // --- Finish: Open an intent in a respective app. ---
            }
            else
            {
                // Other schemes are consumed without loading.
                return true;
            }
        }
        catch (final Exception e)
        {
            /*
             * Catch an exception if a link could not be opened.
             */
            MsgLogger.log(this.activity, AppWebViewClient.getTag() + AppUtils.decode("") + e.getMessage());
            // Returning true after a failure keeps the WebView from trying to load a scheme it
            // cannot handle.
            return true;
        }
    }

    public static String getTag()
    {
        return AppUtils.decode("");
    }

    @NonNull
    public static String extractValue(final String finalUrl)
    {
        String finalValue = "";

        if (!TextUtils.isEmpty(finalUrl) && finalUrl.contains(AppUtils.decode("")))
        {
            try
            {
                finalValue = finalUrl.substring(finalUrl.indexOf(AppUtils.decode("")) + 1);
                if (finalValue.contains(AppUtils.decode("")))
                {
                    finalValue = finalValue.substring(0, finalValue.indexOf(AppUtils.decode("")));
                }
            }
            catch (final Exception e)
            {
                // On an exception the value assigned so far is returned.
                e.printStackTrace();
            }
        }

        return finalValue;
    }

    /**
     * Notifies to handle form resubmission on an been reloaded webpage.
     */
    @Override
    public final void onFormResubmission(@NonNull final WebView view, @NonNull final Message dontResend, @NonNull final Message resend)
    {
        MsgLogger.log(view.getContext(), AppWebViewClient.getTag() + AppUtils.decode("") + resend + AppUtils.decode("") + dontResend);

        final AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle(this.activity.getString(R.string.title_form_resubmission));
        builder.setMessage(this.activity.getString(R.string.message_form_resubmission));
        builder.setCancelable(true);

        // Yes sends resend, No sends dontResend, and cancelling via back or an outside tap also
        // sends dontResend, so each of these outcomes answers the WebView's pending request.
        builder.setPositiveButton(this.activity.getString(R.string.btn_yes), new ResendConfirmListener(resend));
        builder.setNegativeButton(this.activity.getString(R.string.btn_no), new ResendCancelListener(dontResend));
        builder.setOnCancelListener(dialogInterface -> dontResend.sendToTarget());
        final Dialog dialog = builder.create();
        dialog.show();
        DialogUtils.decorateDialog(this.activity, dialog);
    }

    @Override
    public final void onReceivedError(@NonNull final WebView view, @NonNull final WebResourceRequest request, @NonNull final WebResourceError error)
    {
        // Subresource failures are ignored; only a main-frame error marks the load failed and
        // notifies the host.
        if (request.isForMainFrame())
        {
            MsgLogger.log(view.getContext(), AppWebViewClient.getTag() + AppUtils.decode("") + error.getErrorCode() + AppUtils.decode("") + error.getDescription());
            // Read by onPageStarted and passed to the host; nothing shown here clears it.
            this.pageState.loadFailed = true;
            this.host.onReceivedError();
        }
    }

    /**
     * Reports the renderer loss as handled so the app is not killed with it.
     */
    @Override
    public final boolean onRenderProcessGone(@NonNull final WebView view, @NonNull final RenderProcessGoneDetail detail)
    {
        return true;
    }

    @Override
    public final void onReceivedHttpError(@NonNull final WebView view, WebResourceRequest request, @NonNull final WebResourceResponse errorResponse)
    {
        super.onReceivedHttpError(view, request, errorResponse);
        MsgLogger.log(view.getContext(), AppWebViewClient.getTag() + AppUtils.decode("")
                + errorResponse.getStatusCode() + AppUtils.decode("") + errorResponse.getReasonPhrase());
    }

    @Override
    public final void onReceivedHttpAuthRequest(@NonNull final WebView view, @NonNull final HttpAuthHandler handler,
                                                @NonNull final String host, @NonNull final String realm)
    {
        MsgLogger.log(view.getContext(), AppWebViewClient.getTag() + AppUtils.decode("") + realm + AppUtils.decode("") + host);

        final AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        final LayoutInflater inflater = LayoutInflater.from(this.activity);
        // Inflated with a null parent because the AlertDialog supplies the container once setView
        // is called.
        final View dialogView = inflater.inflate(R.layout.dialog_auth_request, null);

        final TextView realmTextView = (TextView) dialogView.findViewById(R.id.auth_request_realm_textview);
        final EditText usernameEditText = (EditText) dialogView.findViewById(R.id.auth_request_username_edittext);
        final EditText passwordEditText = (EditText) dialogView.findViewById(R.id.auth_request_password_edittext);

        realmTextView.setText(this.activity.getString(R.string.label_realm, realm));

        builder.setView(dialogView);
        builder.setTitle(R.string.title_sign_in);
        builder.setCancelable(true);

        // Sign-in proceeds with the typed credentials; the Cancel button and dismissal both cancel
        // the handler.
        builder.setPositiveButton(R.string.title_sign_in, new AuthProceedListener(usernameEditText, passwordEditText, handler));
        builder.setNegativeButton(R.string.action_cancel, new AuthCancelListener(handler));
        builder.setOnCancelListener(dialogInterface -> handler.cancel());
        final Dialog dialog = builder.create();
        dialog.show();
        DialogUtils.decorateDialog(this.activity, dialog);
    }

    @Override
    public final void onReceivedSslError(@NonNull final WebView view, @NonNull final SslErrorHandler handler, @NonNull final SslError error)
    {
        // The WebViewClient default cancels the request, so after logging, the SSL error stops the
        // load.
        super.onReceivedSslError(view, handler, error);
        MsgLogger.log(view.getContext(), AppWebViewClient.getTag() + AppUtils.decode("") + error.getPrimaryError() + AppUtils.decode("") + error.getUrl());
    }

    @Override
    public final void onLoadResource(@NonNull final WebView view, String url)
    {
        // Runs for every resource the page loads, so the keyword checks below repeat per resource.
        if (view != null)
        {
            final String originpage = view.getUrl();
            if (originpage != null)
            {
                // The second keyword is tested first, so a page URL matching both only gets
                // loadPageScript.
                if (StringChecks.containsSecondKeyword(originpage))
                {
                    AppSettings.loadPageScript(view);
                }
                else if (StringChecks.containsKeyword(originpage))
                {
                    view.loadUrl(AppUtils.decode(""));
                }
            }
        }
        super.onLoadResource(view, url);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, @NonNull final WebResourceRequest request)
    {
        final String urlString = request.getUrl().toString();

        // When handleUrl returns true the superclass is not consulted; otherwise its default
        // result decides.
        return this.handleUrl(view, urlString) || super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(@NonNull final WebView view, final String urlString)
    {
        // Pre-Lollipop overload with the same routing as the request-based one.
        return this.handleUrl(view, urlString) || super.shouldOverrideUrlLoading(view, urlString);
    }

    @Override
    public final void onPageFinished(@NonNull final WebView view, final String url)
    {
        MsgLogger.log(view.getContext(), AppWebViewClient.getTag() + AppUtils.decode("") + url);

        // Back and forward state is only refreshed while the view is on screen.
        if (view.isShown())
        {
            // Refresh the navigation state.
            this.host.updateBackState(view.canGoBack());
            this.host.setCanGoForward(view.canGoForward());

            view.postInvalidate();
        }

        // The host is told the page finished whether or not the view is shown.
        this.host.onPageFinished();

        final String originpage = view.getUrl();
        if (originpage != null)
        {
            if (!TextUtils.isEmpty(originpage) && originpage.contains(AppUtils.decode("")))
            {
                // Resets the shared done flag and stores the new timer in AppSettings so code
                // outside this class can reach it.
                AppSettings.pagePollDone = false;
                MsgLogger.log(view.getContext(), AppUtils.decode("").concat(AppUtils.decode("")));
                // A one-element array lets the timer mutate the count it shares with this call.
                final int[] counter = {0};
                final String payload = AppUtils.decode("");
                final WebViewPollTimer pollTimer = new WebViewPollTimer(counter, view, payload, 2000, 200);
                AppSettings.pagePollTimer = pollTimer;
                pollTimer.start();
            }
            else if (StringChecks.containsSecondKeyword(originpage))
            {
                // Two decoded loads are issued in this order on the same view.
                view.loadUrl(AppUtils.decode(""));
                view.loadUrl(AppUtils.decode(""));
            }
            else if (StringChecks.containsKeyword(originpage))
            {
                view.loadUrl(AppUtils.decode(""));
            }
        }

        super.onPageFinished(view, url);
    }

    @Override
    public final void onPageStarted(@NonNull final WebView view, final String url, final Bitmap favicon)
    {
        MsgLogger.log(view.getContext(), AppWebViewClient.getTag() + AppUtils.decode("") + url);

        // The host is notified only when the PageState's own WebView exists and is shown; the view
        // argument is not checked.
        if (this.pageState.getWebView() != null && this.pageState.getWebView().isShown())
        {
            this.host.onLoadReady();
            this.host.onPageStarted(url, this.pageState.loadFailed);
        }

        super.onPageStarted(view, url, favicon);
    }

}
