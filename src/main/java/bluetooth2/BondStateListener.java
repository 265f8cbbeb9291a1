/*
 * Unpacks a bond event posted to the looper as a MAC string and an int bond state, and hands both
 * to onBondStateChanged.
 */
package bluetooth2;

public abstract class BondStateListener extends BluetoothListener {

    @Override
    public void onLooperEvent(Object... args) {
        String mac = (String) args[0];
        int bondState = (int) args[1];
        onBondStateChanged(mac, bondState);
    }

    @Override
    public String getListenerName() {
        return "BluetoothBondStateChangeListener";
    }

    public abstract void onBondStateChanged(String mac, int bondState);
}
