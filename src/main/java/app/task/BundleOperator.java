/*
 * Job that wires a BundleConsumer to a new BundleEmitter, passing along the task and direct
 * executors it is given.
 */
package app.task;

import app.tabs.TabRestoreAction;

public final class BundleOperator<T> extends Job<Object, BundleConsumer<T>, BundleSubscriber<T>> {
    public BundleOperator(TabRestoreAction TabRestoreAction) {
        super(TabRestoreAction);
    }

	@Override
	public final LoadEvent createEmitter(ErrorHandler errorHandler, TaskExecutor taskExecutor,
					  TaskExecutors.DirectExecutor directExecutor) {
		// The handler must be a BundleConsumer, or this cast throws ClassCastException.
		BundleConsumer<T> BundleConsumer = (BundleConsumer<T>)errorHandler;
		return new BundleEmitter<>(BundleConsumer, taskExecutor, directExecutor);
	}
	;
}
