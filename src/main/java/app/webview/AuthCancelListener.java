package app.webview;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;

/**
 * Used by AlertDialog to notify the webview that HTTP authentication request should be cancelled.
 */
final class AuthCancelListener implements DialogInterface.OnClickListener
{
    private final HttpAuthHandler handler;

    public AuthCancelListener(final HttpAuthHandler handler)
    {
        this.handler = handler;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which)
    {
        this.handler.cancel();
    }
}
