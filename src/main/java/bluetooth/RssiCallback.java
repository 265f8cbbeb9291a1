/*
 * Adds to BleCallback a handler receiving an RSSI value and its status.
 */
package bluetooth;

public interface RssiCallback extends BleCallback {

    void onReadRemoteRssi(int rssi, int status);

}
