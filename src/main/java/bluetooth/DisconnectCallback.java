/*
 * Adds to BleCallback a single no-argument onDisconnected handler.
 */
package bluetooth;

public interface DisconnectCallback extends BleCallback {

    void onDisconnected();

}
