/*
 * Adds to BleCallback a handler receiving a new MTU and its status.
 */
package bluetooth;

public interface MtuCallback extends BleCallback {

    void onMtuChanged(int newMtu, int status);
}
