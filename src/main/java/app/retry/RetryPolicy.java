package app.retry;

import java.util.concurrent.TimeUnit;

import com.google.firebase.installations.Utils;

public final class RetryPolicy {
  public static final long DEFAULT_DELAY_MS = TimeUnit.HOURS.toMillis(24);
  public static final long MAX_BACKOFF_MS = TimeUnit.MINUTES.toMillis(30);

  public final Utils clock;
  public int failureCount;
  public long nextAllowedTime;

  public RetryPolicy() {
    // firebase-installations' shared Utils on its system clock
    clock = Utils.getInstance();
  }

  // Returns the wait before the next attempt for the given status code
  public synchronized long getBackoffMillis(int statusCode) {
    boolean isServerError = (statusCode == 429) || (statusCode >= 500 && statusCode < 600);
    if (!isServerError) {
      return DEFAULT_DELAY_MS;
    }
    double backoff = Math.pow(2.0, (double) failureCount);
    Utils clock = this.clock;
    clock.getClass();
    long random = (long) (Math.random() * 1000.0);
    return (long) Math.min(backoff + random, MAX_BACKOFF_MS);
  }

  // Checks whether a request may be sent now
  public synchronized boolean isRequestAllowed() {
    int failures = failureCount;
    if (failures == 0) {
      return true;
    }
    Utils clock = this.clock;
    long time = clock.currentTimeInMillis();
    return time > nextAllowedTime;
  }

  // Records an HTTP status, resets or increases backoff on failure
  public synchronized void recordStatus(int statusCode) {
    boolean success = (statusCode >= 200 && statusCode < 300)
        || statusCode == 401
        || statusCode == 404;
    
    if (success) {
      reset();
      return;
    }

    failureCount += 1;
    long millis = getBackoffMillis(statusCode);

    Utils clock = this.clock;
    long time = clock.currentTimeInMillis();
    nextAllowedTime = time + millis;
  }

  // Resets failure count
  public synchronized void reset() {
    failureCount = 0;
  }
}
