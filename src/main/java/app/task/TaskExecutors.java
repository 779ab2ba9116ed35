/*
 * Holds shared TaskExecutor instances: a single-thread queue, a four-thread pool, an inline runner
 * and a main-looper wrapper. The single-thread and main-looper executors are created on the first
 * request and reused after that.
 */
package app.task;

import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskExecutors {
	public static SingleThreadExecutor singleThread;
	public static DirectExecutor directExecutor;
	public static FixedThreadPoolExecutor fixedPool;
	public static LanguageSelectionModel mainHandler;

	public static TaskExecutor singleThreadExecutor() {
		if (singleThread == null) {
			singleThread = new SingleThreadExecutor();
		}
		return singleThread;
	}

	public static TaskExecutor mainThreadExecutor() {
		if (mainHandler == null) {
			mainHandler = new LanguageSelectionModel(Looper.getMainLooper());
		}
		return mainHandler;
	}

	public static final class SingleThreadExecutor implements TaskExecutor {
		/**
		 * Tasks run one at a time, in submission order.
		 */
		public final ExecutorService executor = Executors.newSingleThreadExecutor();

		@Override
		public final void execute(Runnable runnable) {
			executor.execute(runnable);
		}
	}

	public static final class FixedThreadPoolExecutor implements TaskExecutor {
		/**
		 * At most four tasks run at once; further tasks wait in the pool's queue.
		 */
		public final ExecutorService executor = Executors.newFixedThreadPool(4);

		@Override
		public final void execute(Runnable runnable) {
			executor.execute(runnable);
		}
	}

	public static final class DirectExecutor implements TaskExecutor {
		@Override
		public final void execute(Runnable runnable) {
			// Runs the task on the calling thread before returning, so its exceptions reach the
			// caller.
			runnable.run();
		}
	}
}
