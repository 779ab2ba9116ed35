package app.task;

/**
 * Receives a Job's results on its callback executor. An error nobody handles is rethrown.
 */
public abstract class ErrorHandler {
	public void onStart() {}

	public void onComplete() {}

	public void onError(Throwable throwable) {
		throw new RuntimeException("Job failed and its handler does not override onError", throwable);
	}
}
