/*
 * Delivers a single file to a FileConsumer by posting a ToastHelper callback, and throws on any
 * later file or on any file after completion.
 */
package app.task;

import java.io.File;

public final class FileEmitter<T> extends NativeBannerAd<FileConsumer<T>> implements FileSubscriber<T> {
    public volatile boolean emitted = false;

    public FileEmitter(FileConsumer<T> target, TaskExecutor taskExecutor,
                       TaskExecutors.DirectExecutor directExecutor) {
		super(target, taskExecutor, directExecutor);
    }

	@Override
	public final void onFile(File file) {
		FileConsumer<T> subscriber = (FileConsumer<T>)target;
		if (completed) throw new RuntimeException("onItem should not be called after onComplete has been called");
		// emitted is set even when nothing was posted, so a second call throws whether or not the
		// first one reached the consumer.
		if (!this.emitted) {
			if (subscriber != null && !cancelled) {
				post(new ToastHelper(0, subscriber, file));
			}
			emitted = true;
			return;
		}
		throw new RuntimeException("onItem should not be called multiple times");
	}
}
