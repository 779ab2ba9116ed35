package app.webview;

import android.content.DialogInterface;
import android.os.Message;

/**
 * Used by AlertDialog to notify the webview that form resubmission should be cancelled.
 */
final class ResendCancelListener implements DialogInterface.OnClickListener
{
    private final Message message;

    public ResendCancelListener(final Message dontResend)
    {
        this.message = dontResend;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which)
    {
        this.message.sendToTarget();
    }
}
