package stream;

/**
 * Receives stream payloads with their type, plus errors and text messages.
 */
public interface DataCallback {

  void onData(byte[] data, long type);

  void onError(String msg, int statusCode);

  void onStart2();

  void onMessage(String msg);
}
