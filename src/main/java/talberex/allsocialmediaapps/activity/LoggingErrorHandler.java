/*
 * Error handler that logs any reported throwable, with its stack trace, at error level through
 * Android Log.
 */
package talberex.allsocialmediaapps.activity;

import android.util.Log;

import app.common.support.AppUtils;
import app.task.ErrorHandler;

public final class LoggingErrorHandler extends ErrorHandler {
    @Override
    public final void onError(Throwable th) {
        Log.e(AppUtils.decryptText(""), AppUtils.decryptText(""), th);
    }
}
