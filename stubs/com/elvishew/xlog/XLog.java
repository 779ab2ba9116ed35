// Stand-in for xLog (com.elvishew:xlog, not served here): the global logger; logging before init throws IllegalStateException as xLog does.
package com.elvishew.xlog;

import com.elvishew.xlog.printer.file.FilePrinter;

public class XLog {
    private static LogConfiguration config;
    private static FilePrinter printer;

    public static synchronized void init(LogConfiguration logConfiguration, FilePrinter filePrinter) {
        config = logConfiguration;
        printer = filePrinter;
    }

    public static synchronized void e(String msg) {
        if (config == null) throw new IllegalStateException("Do you forget to initialize XLog?");
        printer.println("E", config.tag, msg);
    }
}
