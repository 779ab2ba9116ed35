package app.task;

/**
 * A Job's work that yields no value: runs on the Job's executor and completes the given emitter.
 */
public interface LoadListener {
	void onLoad(LoadEvent loadEvent);
}
