/*
 * Runs a given Runnable on whatever thread the implementation chooses.
 */
package app.task;

public interface TaskExecutor {
	void execute(Runnable runnable);
}
