package app.util3;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.view.x0_2;

import app.core.DefaultCleanPolicy;
import app.logging.LogFacade;
import app.logging.LogSettings;
import app.logging.Logger;
import app.logging.file.FileLogPrinter;
import app.logging.flatten.DefaultFlattener;
import app.logging.format.JsonFormat;
import app.logging.format.StackTraceFormat;
import app.logging.format.ThrowableFormat;
import app.logging.internal.LogDefaults;
import app.logging.internal.LogPlatform;
import app.logging.naming.FileNamer;
import app.logging.printer.LogPrinter;
import app.logging.printer.PrinterSet;
import app.support.FixedNameGenerator;

import java.io.File;
import java.util.HashMap;

import kotlin.reflect.p_2;

import kotlinx.coroutines.a0_2;

/**
 * Sets up, on first use, the global LogFacade logger that writes everything to one file.
 */
public final class MsgLogger {

    public static boolean initialized = false;

    public static void initLogger(Context context) {
        if (!initialized) {
            // A fresh builder, so every formatter below is still null and gets its default.
            LogSettings.Builder settingsBuilder = new LogSettings.Builder();
            settingsBuilder.tag = "MSG_LOG";
            if (settingsBuilder.jsonFormatter == null) {
                settingsBuilder.jsonFormatter = new JsonFormat();
            }
            if (settingsBuilder.xmlFormatter == null) {
                settingsBuilder.xmlFormatter = new p_2();
            }
            if (settingsBuilder.throwableFormatter == null) {
                settingsBuilder.throwableFormatter = new ThrowableFormat();
            }
            if (settingsBuilder.threadFormatter == null) {
                settingsBuilder.threadFormatter = new x0_2();
            }
            if (settingsBuilder.stackTraceFormatter == null) {
                settingsBuilder.stackTraceFormatter = new StackTraceFormat();
            }
            if (settingsBuilder.borderFormatter == null) {
                settingsBuilder.borderFormatter = new a0_2();
            }
            if (settingsBuilder.objectFormatters == null) {
                settingsBuilder.objectFormatters = new HashMap<>(LogDefaults.objectFormatters);
            }
            LogSettings config = new LogSettings(settingsBuilder);

            // Everything is written to a single "crash.log" file in the app's files directory
            FileLogPrinter.Builder printerBuilder = new FileLogPrinter.Builder(getLogDir(context));
            // A fixed name means every entry from every session goes into the same crash.log.
            printerBuilder.fileNamer = new FileNamer() {
                @Override
                public final String fileName() {
                    return "crash.log";
                }

                @Override
                public final void prepare() {}
            };
            printerBuilder.cleanPolicy = new ThrowableFormat();
            printerBuilder.flattener = new DefaultFlattener();
            // fileNamer and cleanPolicy were assigned just above, so only backupPolicy takes a
            // default here.
            if (printerBuilder.fileNamer == null) {
                printerBuilder.fileNamer = new FixedNameGenerator("log");
            }
            if (printerBuilder.backupPolicy == null) {
                printerBuilder.backupPolicy = new x0_2();
            }
            if (printerBuilder.cleanPolicy == null) {
                printerBuilder.cleanPolicy = new DefaultCleanPolicy();
            }
            LogPrinter[] printers = {new FileLogPrinter(printerBuilder)};
            // A second initialisation only warns; the logger is still replaced below.
            if (LogFacade.initialized) {
                LogPlatform.instance.warnAlreadyInitialized();
            }
            LogFacade.initialized = true;
            PrinterSet printerSet = new PrinterSet(printers);
            LogFacade.logger = new Logger(config, printerSet);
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
            LogFacade.log(logMsg);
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
