/*
 * Job that pairs a FileConsumer with a new single-file FileEmitter, using the executors it is
 * handed.
 */
package app.task;

import app.webview.StorageDirectoryInitializer;

public final class FileOperator<T> extends Job<Object, FileConsumer<T>, FileSubscriber<T>> {
    public FileOperator(StorageDirectoryInitializer initializer) {
        super(initializer);
    }

	@Override
	public final LoadEvent createEmitter(ErrorHandler errorHandler, TaskExecutor taskExecutor,
					  TaskExecutors.DirectExecutor directExecutor) {
		// Any handler other than a FileConsumer makes this cast throw ClassCastException.
		FileConsumer<T> r = (FileConsumer<T>)errorHandler;
		return new FileEmitter<>(r, taskExecutor, directExecutor);
	}
	;
}
