package app.task;

/**
 * Hands the file a FileEmitter produced to its FileConsumer on the callback executor.
 */
public final class ToastHelper implements Runnable {
	public final int kind;
	public final FileConsumer<?> target;
	public final Object value;

	public ToastHelper(int kind, FileConsumer<?> target, Object value) {
		this.kind = kind;
		this.target = target;
		this.value = value;
	}

	@Override
	@SuppressWarnings("unchecked")
	public final void run() {
		((FileConsumer<Object>) target).accept(value);
	}
}
