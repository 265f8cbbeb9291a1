/*
 * Forwards each log call to one static listener; with none set, the message is dropped.
 */
package logging;

public class Logger {

  private static LogListener listener;

  public static void log(int level, String message) {
    if (listener != null) {
      listener.onLog(level, message);
    }
  }

  public static void setListener(LogListener listener) {
    Logger.listener = listener;
  }
}
