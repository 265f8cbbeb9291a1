/*
 * Two-method callback reporting success or failure, with no result value passed.
 */
package com.tg.app.camera;

public interface ResultCallback {
    void onSuccess();
    void onFailure();
}
