// Stand-in for xLog (com.elvishew:xlog, not served here): one fixed log file name.
package com.elvishew.xlog.printer.file.naming;

public class ChangelessFileNameGenerator {
    private final String fileName;

    public ChangelessFileNameGenerator(String fileName) {
        this.fileName = fileName;
    }

    public String generateFileName() {
        return fileName;
    }
}
