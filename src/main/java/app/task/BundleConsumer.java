/*
 * Base consumer whose accept ignores each bundle unless a subclass overrides it.
 */
package app.task;

public abstract class BundleConsumer<T> extends ErrorHandler {
	public void accept(T bundle) {}
}
