package app.reactive;

/**
 * Both a {@link Subscriber} of {@code T} and a {@link Publisher} of {@code R}.
 */
public interface Processor<T, R> extends Subscriber<T>, Publisher<R> {

}
