/*
 * Counts attempts and allows them while the count stays below maxAttempts, notifying the listener
 * of each outcome; reset and destroy zero the count. While disabled, every attempt is denied and
 * not counted.
 */
package retry;

public class RetryLimiter implements RetryPolicy {

  private int timeout = 3000;
  private int maxAttempts = 10;
  private int attempts = 0;
  private boolean enabled = true;
  private RetryPolicy.Callback listener;

  @Override
  public boolean attempt() {
    if (!enabled) {
      if (listener != null) {
        listener.onDenied();
      }
      return false;
    }

    // Counting before the check means maxAttempts 10 allows calls 1 through 9 and denies the 10th
    // and later; a limit of 1 or less denies every call.
    attempts++;
    boolean allowed = attempts < maxAttempts;
    if (listener != null) {
      if (allowed) {
        listener.onAllowed();
      } else {
        listener.onDenied();
      }
    }
    return allowed;
  }

  @Override
  public RetryPolicy.Callback callback() {
    return listener;
  }

  @Override
  public void destroy() {
    attempts = 0;
  }

  @Override
  public void reset() {
    attempts = 0;
  }

  @Override
  public long getTimeoutMillis() {
    return timeout;
  }

  public void setMaxAttempts(int attempts) {
    this.maxAttempts = attempts;
  }

  public void setTimeout(int timeout) {
    this.timeout = timeout;
  }

  @Override
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  @Override
  public void setCallback(Callback callback) {
    this.listener = callback;
  }
}
