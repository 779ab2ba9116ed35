// Stand-in for xLog (com.elvishew:xlog, not served here): appends each flattened line to the named file in the folder.
package com.elvishew.xlog.printer.file;

import com.elvishew.xlog.flattener.DefaultFlattener;
import com.elvishew.xlog.printer.file.clean.NeverCleanStrategy;
import com.elvishew.xlog.printer.file.naming.ChangelessFileNameGenerator;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FilePrinter {
    private final String folderPath;
    private final ChangelessFileNameGenerator fileNameGenerator;
    private final DefaultFlattener flattener;

    FilePrinter(Builder builder) {
        folderPath = builder.folderPath;
        fileNameGenerator = builder.fileNameGenerator != null ? builder.fileNameGenerator : new ChangelessFileNameGenerator("log");
        flattener = builder.flattener != null ? builder.flattener : new DefaultFlattener();
    }

    public void println(String level, String tag, String msg) {
        if (folderPath == null) return;
        File file = new File(folderPath, fileNameGenerator.generateFileName());
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(flattener.flatten(System.currentTimeMillis(), level, tag, msg) + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static class Builder {
        private final String folderPath;
        private ChangelessFileNameGenerator fileNameGenerator;
        private DefaultFlattener flattener;

        public Builder(String folderPath) {
            this.folderPath = folderPath;
        }

        public Builder fileNameGenerator(ChangelessFileNameGenerator generator) {
            fileNameGenerator = generator;
            return this;
        }

        public Builder cleanStrategy(NeverCleanStrategy strategy) {
            return this;
        }

        public Builder flattener(DefaultFlattener flattener) {
            this.flattener = flattener;
            return this;
        }

        public FilePrinter build() {
            return new FilePrinter(this);
        }
    }
}
