/*
 * Gate for retry attempts: attempt returns whether to proceed, and implementations may report each
 * outcome through Callback.
 */
package retry;

public interface RetryPolicy {

  RetryPolicy.Callback callback();

  void destroy();

  void reset();

  boolean attempt();

  long getTimeoutMillis();

  void setEnabled(boolean enabled);

  void setCallback(Callback listener);

  interface Callback {

    void onAllowed();

    void onDenied();
  }
}
