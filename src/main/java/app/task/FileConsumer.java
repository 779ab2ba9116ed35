/*
 * Base consumer whose accept ignores the file unless a subclass overrides it.
 */
package app.task;

public abstract class FileConsumer<T> extends ErrorHandler {
	public void accept(T t) {}
}
