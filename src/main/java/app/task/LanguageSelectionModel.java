package app.task;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on a Looper's thread (the main thread by default).
 */
public final class LanguageSelectionModel extends Handler implements TaskExecutor {
	public LanguageSelectionModel() {
		this(Looper.getMainLooper());
	}

	public LanguageSelectionModel(Looper looper) {
		super(looper);
	}

	@Override
	public final void execute(Runnable runnable) {
		post(runnable);
	}
}
