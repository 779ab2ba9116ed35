package app.webview;

import android.content.DialogInterface;
import android.os.Message;

/**
 * Used by AlertDialog to notify the webview that form resubmission should be proceeded.
 */
final class ResendConfirmListener implements DialogInterface.OnClickListener
{
    private final Message message;

    public ResendConfirmListener(final Message resend)
    {
        this.message = resend;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which)
    {
        this.message.sendToTarget();
    }
}
