/*
 * Unpacks a connection event posted to the looper as a MAC string and an int status, and passes
 * both to onConnectStateChanged.
 */
package bluetooth2;

public abstract class ConnectStateListener extends BluetoothListener {

    @Override
    public void onLooperEvent(Object... args) {
        String mac = (String) args[0];
        int status = (int) args[1];
        onConnectStateChanged(mac, status);
    }

    @Override
    public String getListenerName() {
        return "BleConnectStatusChangeListener";
    }

    public abstract void onConnectStateChanged(String mac, int status);
}
