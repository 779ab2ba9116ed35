package app.task;

/**
 * Handle of a submitted Job: cancelling it drops the callbacks still to come.
 */
public interface LoadEvent {
	void cancel();

	boolean isCancelled();
}
