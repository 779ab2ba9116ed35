// Stand-in for xLog (com.elvishew:xlog, not served here): the default line format: time|level|tag|message.
package com.elvishew.xlog.flattener;

public class DefaultFlattener {
    public CharSequence flatten(long timeMillis, String level, String tag, String message) {
        return timeMillis + "|" + level + "|" + tag + "|" + message;
    }
}
