package app.task;

import android.os.Bundle;

public interface BundleSubscriber<T> extends LoadedEvent {
	/**
	 * May be called once per bundle until completion.
	 */
	void onBundle(Bundle bundle);

	/** Ends the job when there is no bundle. */
	default void onEmpty() {
		complete();
	}
}
