/*
 * Declares the single callback a request uses to tell its queue that it has finished.
 */
package app.ble;

import ble.request.BleRequest;

public interface RequestListener {
    // BleRequestQueue 中的请求处理完成时调用此方法
    void onRequestComplete(BleRequest request);
}
