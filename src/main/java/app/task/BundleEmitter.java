/*
 * Delivers bundles to a BundleConsumer by posting a callback for each one, for as many bundles as
 * arrive before completion.
 */
package app.task;

import android.os.Bundle;

public final class BundleEmitter<T> extends NativeBannerAd<BundleConsumer<T>> implements BundleSubscriber<T> {
    public BundleEmitter(BundleConsumer<T> target, TaskExecutor taskExecutor,
	                     TaskExecutors.DirectExecutor directExecutor) {
		super(target, taskExecutor, directExecutor);
    }

	@Override
	public final void onBundle(Bundle bundle) {
		BundleConsumer<T> subscriber = (BundleConsumer<T>)target;
		// A bundle after completion throws; after cancellation or with no target it is dropped
		// silently.
		if (completed) throw new RuntimeException("onNext should not be called after onComplete has been called");
		if (subscriber != null && !cancelled) {
			post(new ConsumerCallback(0, subscriber, bundle));
		}
	}
}
