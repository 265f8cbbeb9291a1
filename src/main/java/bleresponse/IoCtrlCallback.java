package bleresponse;

/**
 * The answer to a BLE characteristic write: code 0 when the device took the data.
 */
public interface IoCtrlCallback {
    void onIoCtrl(int code);
}
