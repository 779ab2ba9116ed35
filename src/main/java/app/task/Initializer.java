package app.task;

/**
 * A Job's work: runs on the Job's executor and writes its results to the given emitter.
 */
public interface Initializer {
	void initialize(LoadEvent event);
}
