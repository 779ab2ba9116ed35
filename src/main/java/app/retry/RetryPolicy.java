package app.retry;

import androidx.core.view.x0_2;

import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import app.timing.Clock;

public final class RetryPolicy {
  public static final long DEFAULT_DELAY_MS = TimeUnit.HOURS.toMillis(24);
  public static final long MAX_BACKOFF_MS = TimeUnit.MINUTES.toMillis(30);

  public final Clock clock;
  public int failureCount;
  public long nextAllowedTime;

  public RetryPolicy() {
    if (x0_2.o == null) {
      // Reading the field makes sure Clock is initialized first
      Pattern pattern = Clock.pattern;
      x0_2.o = new x0_2();
    }
    x0_2 systemClock = x0_2.o;
    if (Clock.instance == null) {
      Clock.instance = new Clock(systemClock);
    }
    clock = Clock.instance;
  }

  // Returns the wait before the next attempt for the given status code
  public synchronized long getBackoffMillis(int statusCode) {
    boolean isServerError = (statusCode == 429) || (statusCode >= 500 && statusCode < 600);
    if (!isServerError) {
      return DEFAULT_DELAY_MS;
    }
    double backoff = Math.pow(2.0, (double) failureCount);
    Clock clock = this.clock;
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
    Clock clock = this.clock;
    clock.source.getClass();
    long time = System.currentTimeMillis();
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

    Clock clock = this.clock;
    clock.source.getClass();
    long time = System.currentTimeMillis();
    nextAllowedTime = time + millis;
  }

  // Resets failure count
  public synchronized void reset() {
    failureCount = 0;
  }
}
