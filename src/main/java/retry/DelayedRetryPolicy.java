/*
 * Allows attempts until a fixed window, started by the first allowed attempt, ends on the main
 * thread, and then denies attempts until reset. Each allowed attempt fires onAllowed, and onDenied
 * fires once, when the window ends.
 */
package retry;

import android.os.Handler;
import android.os.Looper;

public class DelayedRetryPolicy implements RetryPolicy {

  private final long timeoutMillis;
  private final Handler handler = new Handler(Looper.getMainLooper());
  private boolean enabled = true;
  private RetryPolicy.Callback callback;
  private boolean timeoutScheduled = false;

  public DelayedRetryPolicy() {
    this(30000L);
  }

  public DelayedRetryPolicy(long timeoutMillis) {
    // A zero or negative value falls back to 30000, so new DelayedRetryPolicy(0) gives a 30-second
    // window.
    this.timeoutMillis = timeoutMillis <= 0 ? 30000L : timeoutMillis;
  }


  @Override
  public Callback callback() {
    return callback;
  }

  @Override
  public void destroy() {
    reset();
  }

  private boolean active = true;

  private void onTimeout() {
    active = false;
    timeoutScheduled = false;
    if (callback != null) {
      callback.onDenied();
    }
  }

  @Override
  public void reset() {
    active = true;
    timeoutScheduled = false;
    handler.removeCallbacksAndMessages(null);
  }

  @Override
  public boolean attempt() {
    if (!enabled) {
      return false;
    }

    if (active) {
      if (callback != null) {
        callback.onAllowed();
      }
      // Only the first attempt in a window schedules the timeout, so later attempts do not extend
      // it.
      if (!timeoutScheduled) {
        timeoutScheduled = true;
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> onTimeout(), timeoutMillis);
      }
    }
    return active;
  }

  @Override
  public long getTimeoutMillis() {
    return 2000L;
  }

  @Override
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
    // Disabling cancels the pending timeout, so after re-enabling, the next allowed attempt starts
    // a fresh full window.
    if (!enabled) {
      timeoutScheduled = false;
      handler.removeCallbacksAndMessages(null);
    }
  }

  @Override
  public void setCallback(Callback callback) {
    this.callback = callback;
  }
}
