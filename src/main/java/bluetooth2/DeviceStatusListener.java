/*
 * Receives a MAC and an int status on the main thread only and passes them to onStatus.
 */
package bluetooth2;

public abstract class DeviceStatusListener extends MainOnlyDispatcher {

    @Override
    public void onMainEvent(Object... args) {
        String mac = (String) args[0];
        int status = (int) args[1];
        onStatus(mac, status);
    }

    public abstract void onStatus(String mac, int status);
}
