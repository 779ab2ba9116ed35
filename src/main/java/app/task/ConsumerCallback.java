package app.task;

/**
 * One call of an emitter to its handler, run on the callback executor: 0 a bundle, 1 start,
 * 2 completion, 3 an error.
 */
public final class ConsumerCallback implements Runnable {
	public final int kind;
	public final ErrorHandler target;
	public final Object value;

	public ConsumerCallback(int kind, ErrorHandler target, Object value) {
		this.kind = kind;
		this.target = target;
		this.value = value;
	}

	@Override
	@SuppressWarnings("unchecked")
	public final void run() {
		switch (kind) {
			case 0:
				((BundleConsumer<Object>) target).accept(value);
				return;
			case 1:
				target.onStart();
				return;
			case 2:
				target.onComplete();
				return;
			default:
				target.onError((Throwable) value);
		}
	}
}
