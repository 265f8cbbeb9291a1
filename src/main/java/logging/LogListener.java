package logging;

/**
 * Gets each level and message exactly as passed to Logger.log.
 */
public interface LogListener {

  void onLog(int level, String message);
}
