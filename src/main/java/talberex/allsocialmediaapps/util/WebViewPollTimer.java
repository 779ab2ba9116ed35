/*
 * CountDownTimer that runs a JavaScript snippet in a WebView on every tick and, when time runs
 * out, logs whether AppSettings.pagePollDone was set, reloads the page if it was not, and cancels
 * and clears the shared AppSettings.pagePollTimer. Each evaluation result goes to a
 * WebViewValueCallback.
 */
package talberex.allsocialmediaapps.util;

import android.os.CountDownTimer;
import android.webkit.WebView;

import app.common.support.AppUtils;
import app.util3.MsgLogger;

public final class WebViewPollTimer extends CountDownTimer {
    /**
     * One-element array shared with the creator, so the count updated here is visible outside this
     * timer.
     */
    public final int[] counter;
    public final WebView webView;
    public final String script;

    public WebViewPollTimer(int[] counter, WebView webView, String script, long totalDuration, long interval) {
        super(totalDuration, interval);
        this.counter = counter;
        this.webView = webView;
        this.script = script;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // Adds a fixed 200 per tick, independent of the interval given to the constructor.
        counter[0] += 200;
        webView.evaluateJavascript(script, new WebViewValueCallback(webView));
    }

    @Override
    public final void onFinish() {
        MsgLogger.log(webView.getContext(), AppUtils.decryptText("") + AppUtils.decryptText("")
                + (AppSettings.pagePollDone
                ? AppUtils.decryptText("")
                : AppUtils.decryptText("")));

        // Reload happens only when no completion was recorded before the timer ran out.
        if (!AppSettings.pagePollDone) {
            webView.reload();
        }

        CountDownTimer timer = AppSettings.pagePollTimer;
        if (timer != null) {
            timer.cancel();
        }
        AppSettings.pagePollTimer = null;
    }
}
