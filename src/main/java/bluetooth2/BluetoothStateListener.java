/*
 * Unpacks Bluetooth adapter state events on the looper thread, stopping any running search when
 * the adapter is off or turning off, then forwards the previous and current states.
 */
package bluetooth2;

import android.bluetooth.BluetoothAdapter;

import com.inuker.bluetooth.library.BluetoothClientImpl;

public abstract class BluetoothStateListener extends BluetoothListener {

    @Override
    public void onLooperEvent(Object... args) {
        // args must hold two Integers, previous state first; any other type throws
        // ClassCastException.
        int previousState = (int) args[0];
        int currentState = (int) args[1];

        // Bluetooth is off or turning off
        if (currentState == BluetoothAdapter.STATE_OFF || currentState == BluetoothAdapter.STATE_TURNING_OFF) {
            // Runs before onStateChanged, so the search is already stopped when subclasses react.
            BluetoothClientImpl.getInstance(null).stopSearch();
        }
        onStateChanged(previousState, currentState);
    }

    public abstract void onStateChanged(int previousState, int currentState);

    @Override
    public String getListenerName() {
        return "BluetoothStateChangeListener";
    }
}
