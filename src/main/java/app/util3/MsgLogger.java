package app.util3;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.elvishew.xlog.LogConfiguration;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.flattener.DefaultFlattener;
import com.elvishew.xlog.printer.file.FilePrinter;
import com.elvishew.xlog.printer.file.clean.NeverCleanStrategy;
import com.elvishew.xlog.printer.file.naming.ChangelessFileNameGenerator;

import java.io.File;

/**
 * Sets up, on first use, the global LogFacade logger that writes everything to one file.
 */
public final class MsgLogger {

    public static boolean initialized = false;

    public static void initLogger(Context context) {
        if (!initialized) {
            // The builder fills every formatter left unset with xLog's default.
            LogConfiguration config = new LogConfiguration.Builder().tag("MSG_LOG").build();

            // Everything is written to a single "crash.log" file in the app's files directory
            // A fixed name means every entry from every session goes into the same crash.log.
            FilePrinter printer = new FilePrinter.Builder(getLogDir(context))
                    .fileNameGenerator(new ChangelessFileNameGenerator("crash.log"))
                    .cleanStrategy(new NeverCleanStrategy())
                    .flattener(new DefaultFlattener())
                    .build();
            // A second initialisation only warns; the logger is still replaced.
            XLog.init(config, printer);
        }
        initialized = true;

    }


    /**
     * Static synchronized, so concurrent callers run one at a time and the lazy init here happens
     * once.
     */
    public static synchronized void log(Context context, String logMsg) {

        // Null or empty messages are dropped before reaching logcat or the file.
        if (TextUtils.isEmpty(logMsg)) return;
        Log.e("msg_log", logMsg);
        try {
            if (!initialized) {
                initLogger(context);
            }
            XLog.e(logMsg);
        } catch (IllegalStateException illegalState) {
            // The message that failed is not written again. initLogger does nothing if initialized
            // is already true.
            initLogger(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //get path
    public static String getLogDir(Context context) {
        File path = context.getFilesDir();
        // Returns null when there is no files directory; otherwise the directory is created if
        // missing.
        if (path == null) return null;
        else if (!path.exists()) {
            path.mkdirs();
            if (!path.isDirectory()) path.mkdirs();
        }
        return path.getAbsolutePath();
    }
}
