package bleresponse;

/**
 * The answer to a BLE MTU request: code 0 with the MTU the device agreed to.
 */
public interface WriteCallback {
    void onWrite(int code, Integer mtu);
}
