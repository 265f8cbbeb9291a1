package app.reactive;

/**
 * Handle passed to a {@link Subscriber} to request elements or cancel.
 */
public interface Subscription {

  /**
   * Requests elements.
   * @param n the number of elements to request
   */
  void request(long n);

  /**
   * Cancels the subscription.
   */
  void cancel();
}
