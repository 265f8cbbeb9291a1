/*
 * Lets owners cancel pending work or release it, on managers and helpers alike.
 */
package app.oss;

public interface OssLifecycle {
    void onDestroy();
    void cancel();
}
