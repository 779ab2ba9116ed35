// Stand-in for xLog (com.elvishew:xlog, not served here): the clean strategy that keeps every log file.
package com.elvishew.xlog.printer.file.clean;

public class NeverCleanStrategy {
}
