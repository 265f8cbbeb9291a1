/*
 * Receives notice that storage credentials were rejected, so the owner can fetch a fresh token.
 */
package app.oss;

public interface TokenExpiredListener {
    void onTokenExpired();
}
