package app.task;

/**
 * A Job that yields no value, only completion or an error.
 */
public final class JobImpl extends Job<Object, ErrorHandler, LoadedEvent> {
	public JobImpl(Object action) {
		super(action);
	}

	@Override
	public final LoadEvent createEmitter(ErrorHandler errorHandler, TaskExecutor taskExecutor,
			TaskExecutors.DirectExecutor directExecutor) {
		return new NativeBannerAd<ErrorHandler>(errorHandler, taskExecutor, directExecutor) {};
	}
}
