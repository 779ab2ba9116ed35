/*
 * Runs an Initializer or LoadListener once per submit: builds an emitter, runs the action on
 * executor (or the shared direct executor when none is set), and returns the emitter so the caller
 * can cancel. An exception thrown by the action becomes the emitter's error.
 */
package app.task;

/**
 * A piece of work (an Initializer or a LoadListener) run on executor, whose results reach the
 * handler on callbackExecutor.
 */
public abstract class Job<T, C extends ErrorHandler, S extends LoadedEvent> {
	public final Object action;
	public TaskExecutor executor;
	public TaskExecutor callbackExecutor;

	public Job(Object action) {
		this.action = action;
	}

	public abstract LoadEvent createEmitter(ErrorHandler errorHandler, TaskExecutor taskExecutor,
			TaskExecutors.DirectExecutor directExecutor);

	public final LoadEvent submit(ErrorHandler errorHandler) {
		// Without a handler a default one is used, and its onError rethrows.
		if (errorHandler == null) {
			errorHandler = new ErrorHandler() {};
		}
		// The direct executor is created on first use and shared by every Job.
		if (TaskExecutors.directExecutor == null) {
			TaskExecutors.directExecutor = new TaskExecutors.DirectExecutor();
		}
		final TaskExecutors.DirectExecutor direct = TaskExecutors.directExecutor;
		final LoadEvent emitter = createEmitter(errorHandler, callbackExecutor, direct);
		TaskExecutor runner = executor != null ? executor : direct;
		runner.execute(new Runnable() {
			@Override
			public void run() {
				// onStart is posted before the action runs, from the runner's thread.
				if (emitter instanceof NativeBannerAd) {
					((NativeBannerAd<?>) emitter).start();
				}
				try {
					if (action instanceof Initializer) {
						((Initializer) action).initialize(emitter);
					} else {
						((LoadListener) action).onLoad(emitter);
					}
				} catch (Exception e) {
					((LoadedEvent) emitter).error(e);
				}
			}
		});
		return emitter;
	}

	public final LoadEvent execute(ErrorHandler errorHandler) {
		return submit(errorHandler);
	}
}
