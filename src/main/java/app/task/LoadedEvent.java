package app.task;

/**
 * The emitter side every Job action writes to: it ends the job once, with complete() or error().
 */
public interface LoadedEvent extends LoadEvent {
	void complete();

	void error(Throwable throwable);
}
