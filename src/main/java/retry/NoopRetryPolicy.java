/*
 * Policy that never limits attempts: attempt returns the enabled flag, no callback is stored or
 * invoked, and the timeout is fixed at 3000 ms.
 */
package retry;

public class NoopRetryPolicy implements RetryPolicy {

  private boolean enabled = true;

  @Override
  public RetryPolicy.Callback callback() {
    return null;
  }

  @Override
  public void destroy() {
  }

  @Override
  public void reset() {
  }

  @Override
  public boolean attempt() {
    return enabled;
  }

  @Override
  public long getTimeoutMillis() {
    return 3000L;
  }

  @Override
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  @Override
  public void setCallback(Callback callback) {
  }
}
