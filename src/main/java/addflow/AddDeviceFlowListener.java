package addflow;

import android.os.Bundle;

/**
 * The add-device host (AddFragmentTabActivity, ScanQrcodeActivity) as its steps' fragments see it:
 * each step reports here and the host shows the next one.
 */
public interface AddDeviceFlowListener {

    void showReset4gCarGuide();

    /** The device did not join or bind; the host shows the add-failed screen. */
    void onAddFailed(int errorCode);

    void onDeviceAddSucceeded(long deviceId, String uuid, int authStatus, String iccid, int simNotice);

    void startDeviceProgress(String uuid, int from);

    void navigateToDeviceList(boolean localOnly);

    /** Back to scanning or searching for the device. */
    void onRescanRequested();

    /** The phone shows a QR code of the Wi-Fi credentials for the device's camera to read. */
    void showQRCodeFragment(String wifiNetwork, String wifiNetworkPwd, String bindToken);

    void showSearchConnectFragment(Bundle data);

    void showFindingDeviceLoading();

    /** The device is bound; the host asks for its name. */
    void showSetDeviceName(long deviceId, String uuid, int authStatus, String iccid, int simNotice);

    void onRetryConnect();

    void onSearchFailed();

    void disableBackButton();
}
