/*
 * Each Job's emitter: start, complete and error wrap the handler call in a ConsumerCallback and
 * post it. Clearing target once the job ends, and the cancelled flag, make later calls post
 * nothing, so after one ending nothing more reaches the handler.
 */
package app.task;

/**
 * Base of the emitters: forwards start, completion and errors of a Job to its handler on the
 * callback executor (or on the calling thread when the Job has none).
 */
public abstract class NativeBannerAd<C extends ErrorHandler> implements LoadedEvent {
	public volatile C target;
	public final TaskExecutor taskExecutor;
	public final TaskExecutors.DirectExecutor directExecutor;
	public volatile boolean completed = false;
	public volatile boolean cancelled = false;

	public NativeBannerAd(C target, TaskExecutor taskExecutor, TaskExecutors.DirectExecutor directExecutor) {
		this.target = target;
		this.taskExecutor = taskExecutor;
		this.directExecutor = directExecutor;
	}

	public final void post(Runnable runnable) {
		if (taskExecutor != null) {
			taskExecutor.execute(runnable);
		} else {
			directExecutor.execute(runnable);
		}
	}

	public final void start() {
		C handler = target;
		if (handler != null && !cancelled) {
			post(new ConsumerCallback(1, handler, null));
		}
	}

	@Override
	public void complete() {
		// A second complete() throws, and so does complete() after error(), since error() also
		// sets completed.
		if (completed) throw new RuntimeException("onComplete called more than once");
		completed = true;
		C handler = target;
		if (handler != null && !cancelled) {
			post(new ConsumerCallback(2, handler, null));
		}
		target = null;
	}

	@Override
	public void error(Throwable throwable) {
		// error() never throws on a repeat; with target already cleared it simply posts nothing.
		C handler = target;
		completed = true;
		if (handler != null && !cancelled) {
			post(new ConsumerCallback(3, handler, throwable));
		}
		target = null;
	}

	@Override
	public void cancel() {
		cancelled = true;
		target = null;
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}
}
