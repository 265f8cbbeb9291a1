package app.reactive;

/**
 * Receives signals from a {@link Publisher}.
 */
public interface Subscriber<T> {

  /**
   * @param s the subscription of this Subscriber
   */
  void onSubscribe(Subscription s);

  /**
   * @param t the element signaled
   */
  void onNext(T t);

  /**
   * @param t the throwable signaled
   */
  void onError(Throwable t);

  /**
   * Signals that the publisher finished without error.
   */
  void onComplete();
}
