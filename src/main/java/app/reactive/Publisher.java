package app.reactive;

/**
 * Provides elements to {@link Subscriber}s.
 * @param <T> the type of element signaled
 */
public interface Publisher<T> {

  /**
   * @param s The {@link Subscriber} that will consume signals.
   */
  void subscribe(Subscriber<? super T> s);
}
