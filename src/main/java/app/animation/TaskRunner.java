package app.animation;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.database.SQLException;
import android.util.Log;

import com.google.android.datatransport.Priority;
import com.google.android.gms.ads.AdActivity;
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;

import java.util.concurrent.CountDownLatch;

import app.common.support.AppUtils;
import reports.ReportQueue;
import talberex.allsocialmediaapps.MsgApplication;
import talberex.allsocialmediaapps.activity.LockActivity;
import talberex.allsocialmediaapps.ad.ad_open.BackAppOpenAd;
import transport.EventTransport;
import transportlog.LogTags;
import transportruntime.DefaultTransport;
import transportruntime.TransportDestination;
import transportruntime.TransportScheduler;

/**
 * Runnable que ejecuta una de varias tareas según {@code type}.
 */
final public class TaskRunner implements Runnable {
    public final int type;
    public final Object target;
    public final Object argument;

    @Override
    public final void run() {
        // Any value other than 0 or 1 takes the default branch, so target and argument must then
        // be a MsgApplication and an Activity.
        switch (type) {
            case 0:
                final ValueAnimator animator = (ValueAnimator) target;
                final ValueAnimator scaleAnimator = (ValueAnimator) argument;
                // Case 0 expects two ValueAnimators and starts the first one before the second.
                animator.start();
                scaleAnimator.start();
                break;
            case 1:
                ReportQueue sender = (ReportQueue) target;
                CountDownLatch latch = (CountDownLatch) argument;
                try {
                    EventTransport<CrashlyticsReport> transport = sender.transport;
                    Priority priority = Priority.HIGHEST;
                    if (transport instanceof DefaultTransport) {
                        // The upload goes to the transport's own destination, raised to HIGHEST
                        // priority, with 1 as the second argument.
                        TransportDestination destination = ((DefaultTransport) transport).destination.withPriority(priority);
                        TransportScheduler.getInstance().uploader.upload(destination, 1);
                    } else {
                        String tag = LogTags.getTag("ForcedSender");
                        // The value 5 is Log.WARN, so the mismatch is logged only when warnings
                        // are enabled for this tag.
                        if (Log.isLoggable(tag, 5)) {
                            Log.w(tag, String.format("Expected instance of `TransportImpl`, got `%s`.", transport));
                        }
                    }
                } catch (SQLException unused) {
                }
                // This runs after the upload, after the non-DefaultTransport warning, and after a
                // caught SQLException, so a thread waiting on the latch is released in each of
                // those cases.
                latch.countDown();
                break;
            default:
                final MsgApplication app = (MsgApplication) target;
                final Activity activity = (Activity) argument;
                activity.getLocalClassName();
                AppUtils.tag("B2Fn");

                if (activity instanceof LockActivity) {
                    // While the splash ad is pending and LockActivity is not paused, nothing is
                    // checked or shown.
                    if (LockActivity.splashAdPending && !LockActivity.isPaused) {
                        return;
                    }
                    activity.getLocalClassName();
                    AppUtils.tag("B2Fn");
                } else {
                    activity.getLocalClassName();
                    AppUtils.tag("B2Fn");
                    // When an AdActivity is finishing, showSuppressed is cleared before the check,
                    // so the next open ad is not held back.
                    if (activity instanceof AdActivity && activity.isFinishing()) {
                        BackAppOpenAd.Companion.getInstance().showSuppressed = false;
                    }
                }

                BackAppOpenAd.Companion.getInstance().checkActivityToShow(app);

                break;
        }
    }

    /**
     * The int picks the branch in run; the two objects must match the types that branch casts to.
     */
    public TaskRunner(int n, Object object, Object object2) {
        this.type = n;
        this.target = object;
        this.argument = object2;
    }
}
