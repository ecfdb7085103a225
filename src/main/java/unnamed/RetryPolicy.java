/*
 * Throttles requests by HTTP status. Success, 401 and 404 clear the failure count. A 429 or 5xx
 * response backs off exponentially, capped at 30 minutes. Any other status waits 24 hours.
 * shouldRequest compares a.a() with the stored end time.
 */
package unnamed;

import com.google.firebase.installations.h;

import java.util.concurrent.TimeUnit;

class RetryPolicy {
  private static final long DEFAULT_RETRY_DELAY = TimeUnit.HOURS.toMillis(24);
  private static final long MAX_BACKOFF_MILLIS = TimeUnit.MINUTES.toMillis(30);
  private final h installations;
  private long backoffEndTime;
  private int failureCount;

  RetryPolicy() {
    installations = h.c();
  }

  private synchronized long computeBackoffMillis(int statusCode) {
    if (!RetryPolicy.isRetryableStatus(statusCode)) {
      return DEFAULT_RETRY_DELAY;
    }
    // For example, after three failures the base is 2^3 = 8 milliseconds plus installations.e(),
    // and the result is never more than 1,800,000.
    double randomMillis = Math.pow(2.0, failureCount) + installations.e();
    return (long) Math.min(randomMillis, (double) MAX_BACKOFF_MILLIS);
  }

  private static boolean isRetryableStatus(int statusCode) {
    return statusCode == 429 || statusCode >= 500 && statusCode < 600;
  }

  private static boolean isSuccessStatus(int statusCode) {
    // 401 and 404 are counted as success, so they never start a backoff.
    return statusCode >= 200 && statusCode < 300 || statusCode == 401 || statusCode == 404;
  }

  private synchronized void resetFailures() {
    failureCount = 0;
  }

  public synchronized boolean shouldRequest() {
    // With no recorded failures, requests are always allowed, whatever the stored end time.
    return failureCount == 0 || installations.a() > backoffEndTime;
  }

  public synchronized void recordResponse(int statusCode) {
    if (isSuccessStatus(statusCode)) {
      resetFailures();
      return;
    }
    failureCount++;
    long nextBackoffIntervalMillis = computeBackoffMillis(statusCode);
    backoffEndTime = installations.a() + nextBackoffIntervalMillis;
  }
}
