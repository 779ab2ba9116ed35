/*
 * Completes a pending HTTP authentication: when the positive button is clicked, the username and
 * password typed into the dialog's two fields are trimmed and passed to HttpAuthHandler.proceed.
 */
package app.webview;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;
import android.widget.EditText;

/**
 * Used by AlertDialog to notify the webview that HTTP authentication request should be proceeded.
 */
final class AuthProceedListener implements DialogInterface.OnClickListener
{
    private final EditText usernameField;
    private final EditText passwordField;
    private final HttpAuthHandler handler;

    public AuthProceedListener(final EditText usernameEditText, final EditText passwordEditText,
                               final HttpAuthHandler handler)
    {
        this.usernameField = usernameEditText;
        this.passwordField = passwordEditText;
        this.handler = handler;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which)
    {
        // Text is read at click time, not at construction, so the latest typed values are used.
        final String username = this.usernameField.getText().toString();
        final String password = this.passwordField.getText().toString();
        // Trimming removes leading and trailing whitespace, so a password whose spaces are
        // intentional is sent without them.
        final String trimmedUsername = username.trim();
        final String trimmedPassword = password.trim();
        this.handler.proceed(trimmedUsername, trimmedPassword);
    }
}
