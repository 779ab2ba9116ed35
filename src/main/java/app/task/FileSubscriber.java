package app.task;

import java.io.File;

public interface FileSubscriber<T> extends LoadedEvent {
	/**
	 * Receives the produced file; FileEmitter accepts only one call.
	 */
	void onFile(File file);

	/** Ends the job after its file. */
	default void finish() {
		complete();
	}
}
