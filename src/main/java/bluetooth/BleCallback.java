/*
 * Declares connection-state codes 1 to 4, two further codes 5 and 6, and a boolean result
 * callback.
 */
package bluetooth;

public interface BleCallback {

    int STATE_CONNECTING = 1;
    int STATE_CONNECTED = 2;
    int STATE_DISCONNECTING = 3;
    int STATE_DISCONNECTED = 4;

    int STATE_SERVICES_DISCOVERED = 5;

    int STATE_NOTIFY = 6;


    void onResult(boolean success);

}
