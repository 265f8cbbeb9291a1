package stream;

/**
 * Receives stream payloads with their type, plus errors and text messages.
 */
public interface DataCallback {

  void onData(byte[] data, long type);

  void onError(String msg, int statusCode);

  /** The stream's source is ready. */
  void onInitSuccess();

  void onMessage(String msg);
}
