// Stand-in for xLog (com.elvishew:xlog, not served here): the logger's configuration (its tag).
package com.elvishew.xlog;

public class LogConfiguration {
    public final String tag;

    LogConfiguration(Builder builder) {
        tag = builder.tag;
    }

    public static class Builder {
        private String tag = "X-LOG";

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public LogConfiguration build() {
            return new LogConfiguration(this);
        }
    }
}
