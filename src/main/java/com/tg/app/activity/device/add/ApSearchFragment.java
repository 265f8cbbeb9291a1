/*
 * Finds a camera whose own Wi-Fi access point the phone has joined, connects to it, and passes the
 * result to the add-device flow listener. On each resume after the first, it checks that the
 * current network's SSID has the expected prefix and is on 2.4 GHz, then sends a UDP search. It
 * connects by the P2P ID from the first reply or, after two seconds, by the default ID. A
 * main-thread handler runs the later steps in order: a 60-second timeout, then either saving the
 * device locally or asking the camera for its access-point list. onStop disconnects, stops the
 * socket and drops every pending message.
 */
package com.tg.app.activity.device.add;

import addflow.AddDeviceFlowListener;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.welveto.custom.base.UDPDevice;
import com.base.BaseFragment;
import com.zaldefen.view.BasePopupWindow;
import com.brirolin.base.toolkit.AppInstallUtil;
import com.brirolin.base.toolkit.SharedPrefsUtils;
import com.brirolin.base.toolkit.WifiAp;
import com.brirolin.base.toolkit.WifiHelper;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.core.wifi.scan.AccessPointScannerHolder;
import com.brirolin.module.core.wifi.scan.ApNamePrefix;
import com.tg.app.R;
import com.tg.app.camera.Camera;
import com.tg.app.camera.Cs2Camera;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.app.util.ReportUtil;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.ByteUtils;
import com.tg.appcommon.android.CommonDialogBuilder;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceItem_;
import io.objectbox.query.QueryBuilder;
import com.tg.data.media.OnICameraListener;
import com.tg.network.socket.UdpSocket;
import com.tg.network.socket.UdpWifiSocket;

import java.util.ArrayList;

public class ApSearchFragment extends BaseFragment implements OnICameraListener, View.OnClickListener {
    public static final String TAG = ApSearchFragment.class.getSimpleName();
    private Camera camera;
    private String apSsid;
    /**
     * Default P2P ID, used when the two-second fallback fires before any UDP reply;
     * onUdpDeviceFound overwrites it with the replying device's ID.
     */
    private String p2pId = "BRIROLIN-000500-CYEEJ";
    private UdpSocket udpSearch;
    private BasePopupWindow apTipPopup;
    private AddDeviceFlowListener listener;
    /**
     * The first resume is skipped, so a search only starts when the user comes back to the
     * fragment, for example from the system Wi-Fi picker opened by the settings button.
     */
    boolean firstResume = true;
    /**
     * Access points from the camera, each as a JSON string; filled by receiveIOCtrlData and handed
     * to the listener under the key "ext_lan_search_result".
     */
    private final ArrayList<String> searchResults = new ArrayList<>();
    private static final int MSG_CAMERA_CONNECTED = 1;
    private static final int MSG_SEARCH_TIMEOUT = 2;
    private static final int MSG_RESULTS_READY = 3;
    private static final int MSG_CONNECT_CAMERA = 4;
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @SuppressLint("DefaultLocale")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CAMERA_CONNECTED:
                    // Cancels the 60-second timeout armed in connectCamera, so a successful
                    // connection is not followed by the failure path.
                    handler.removeMessages(MSG_SEARCH_TIMEOUT);
                    if (CameraHub.getInstance().getLanSearchEnabled()) {
                        saveLocalDevice();
                        hideProgress();
                        if (listener != null) {
                            listener.showSetDeviceName(camera.deviceId, camera.uid, 0, "", 1);
                        }
                    } else {
                        // Without LAN search, the connected camera is asked for the access points
                        // it can see; the answer arrives through receiveIOCtrlData as
                        // MSG_RESULTS_READY.
                        requestApList();
                    }
                    break;
                case MSG_SEARCH_TIMEOUT:
                    hideProgress();
                    if (listener != null)
                        listener.onSearchFailed();
                    showApTipPopup();
                    ReportUtil.reportNormal("ApSearch", String.format("用户ID：%d，进行一次有线搜索，未搜索到设备", SharedPrefsUtils.getIntOrZero(getContext(), "pre_user_id")));
                    break;
                case MSG_CONNECT_CAMERA:
                    // Two-second fallback from startUdpSearchWithTimeout: no reply came, so the
                    // socket is stopped and the camera is connected with the current p2pId.
                    if (udpSearch != null)
                        udpSearch.stop();
                    ApSearchFragment.this.connectCamera();
                    break;
                case MSG_RESULTS_READY:
                    hideProgress();
                    if (searchResults.size() > 0 && listener != null) {
                        // Unregistering stops later IO-control answers from refilling the list
                        // after it has been handed to the next screen.
                        camera.unregisterICameraListener(ApSearchFragment.this);
                        Bundle data = new Bundle();
                        data.putStringArrayList("ext_lan_search_result", searchResults);
                        listener.showSearchConnectFragment(data);
                    }
                    break;
            }
        }
    };

    private void checkWifiAndSearch() {
        WifiManager wifi = (WifiManager) requireContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        WifiInfo curWifi = wifi.getConnectionInfo();
        WifiAp ap = WifiHelper.getCurrentWifiAp(getContext());

        // A missing or foreign SSID reuses the timeout message immediately, so it gets the same
        // failure handling: hide progress, notify the listener and show the tip popup.
        if (TextUtils.isEmpty(ap.ssid)
                || !ap.ssid.startsWith(ApNamePrefix.INSTANCE.getPrefix())) {
            handler.sendEmptyMessage(MSG_SEARCH_TIMEOUT);
        } else {
            if (CameraHub.getInstance().getLanSearchEnabled()) {
                // Counts stored devices whose uuid equals the SSID, case-sensitively; if one
                // exists, a dialog is shown and the search stops, with its confirm button
                // reporting failure.
                long deviceCount = ObjectBoxUtil.getDeviceItemBox()
                        .query().equal(DeviceItem_.uuid, ap.ssid, QueryBuilder.StringOrder.CASE_SENSITIVE).build().count();
                if (deviceCount > 0) {
                    new CommonDialogBuilder(getContext())
                            .withCustomLayout()
                            .setTitle(R.string.ap_add_deivce_error)
                            .setMessage(R.string.ap_add_deivce_exist)
                            .setPositiveButton(R.string.confirm, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (ApSearchFragment.this.listener != null)
                                        ApSearchFragment.this.listener.onSearchFailed();
                                }
                            }).showWithBlackTitle();
                    return;
                }
            }

            // getFrequency returns MHz, so a channel at 2437 passes and one at 5180 goes to
            // onSearchFailed without the tip popup.
            int distance = curWifi.getFrequency();

            // only a connection in the 2.4 GHz band is accepted
            if (distance > 2400 && distance < 2500) {
                apSsid = ap.ssid;
                startUdpSearch();
            } else {
                if (listener != null)
                    listener.onSearchFailed();
            }
        }
    }

    private void startUdpSearch() {
        udpSearch = new UdpWifiSocket(getActivity());
        udpSearch.setPort(7997);
        udpSearch.setDeviceListener(this::onUdpDeviceFound);
        startUdpSearchWithTimeout();
    }

    /**
     * The first reply wins: the socket is stopped and the pending fallback removed, so
     * connectCamera does not run a second time from MSG_CONNECT_CAMERA.
     */
    private void onUdpDeviceFound(UDPDevice device) {
        p2pId = device.p2pid;
        AppLogger.log(TAG, "OnReceiveUDPSocketLister = " + JSON.toJSONString(device));
        udpSearch.stop();
        handler.removeMessages(MSG_CONNECT_CAMERA);
        connectCamera();
    }

    /**
     * Builds the camera from apSsid and the current p2pId. The timeout is armed before connect so
     * a connection that never reports state 2 still ends in the failure path after 60000 ms.
     */
    private void connectCamera() {
        AccessPointScannerHolder.getScanner().startWifiScan(getContext());
        camera = new Cs2Camera(apSsid, p2pId, "camuser", "12345");
        camera.registerICameraListener(this);
        camera.enableLanSearch();
        handler.sendEmptyMessageDelayed(MSG_SEARCH_TIMEOUT, 60 * 1000L);
        camera.connect();
    }

    /**
     * Drops what an earlier search left: its results and its pending fallback and timeout.
     */
    private void resetSearchState() {
        searchResults.clear();
        handler.removeMessages(MSG_CONNECT_CAMERA);
        handler.removeMessages(MSG_SEARCH_TIMEOUT);
    }

    private void startUdpSearchWithTimeout() {
        // Resetting first keeps repeated resumes from stacking fallback or timeout messages from
        // an earlier run.
        resetSearchState();
        udpSearch.startSocket();
        udpSearch.sendSearch();
        handler.sendEmptyMessageDelayed(MSG_CONNECT_CAMERA, 2000);
    }

    private void saveLocalDevice() {
        // The new device is named after the stored local-device count plus one, so a count of 2
        // gives the camera string followed by 3; its uuid comes from the connected camera.
        int deviceCount = SharedPrefsUtils.getInt(getContext(), "pre_device_local_num", 0);
        DeviceItem deviceItem = new DeviceItem();
        deviceItem.name = getString(R.string.camera) + (deviceCount + 1);
        deviceItem.p2p_id = p2pId;
        deviceItem.uuid = camera.uid;
        deviceItem.password = "12345";
        deviceItem.device_type = "wifi";

        ObjectBoxUtil.getDeviceItemBox().put(deviceItem);
    }

    private void requestApList() {
        if (camera != null) {
            // IO-control command 832 with a four-byte zero payload; receiveIOCtrlData accepts the
            // answer only on channel 833.
            camera.sendIOCtrl(832,
                    new byte[4]);
        }
    }

    private void showApTipPopup() {
        // Returns early so the popup is not shown twice, nor attached to a finishing or destroyed
        // activity.
        if (apTipPopup != null && apTipPopup.isShowing()) return;

        if (AppInstallUtil.isActivityInvalid(getActivity())) return;
        apTipPopup = new BasePopupWindow() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            protected void onInflated(@NonNull View contentView) {
                ImageButton btnClose = contentView.findViewById(R.id.add_close);
                btnClose.setOnClickListener(v -> dismissPopup(v));
                // Returning false lets every touch through to the popup's normal handling.
                apTipPopup.getPopupWindow().setTouchInterceptor((v, event) -> onTouchIntercept(v, event));

                apTipPopup.setOnShownCallback(() -> showPopup());
            }

            @Override
            protected void onBindView(@NonNull View contentView) {
                TextView content = contentView.findViewById(R.id.tv_ap_tips_setup_two_content);
                content.setText(String.format(ApSearchFragment.this.getResources()
                        .getString(R.string.ap_tips_setup_two_description), ApNamePrefix.INSTANCE.getPrefix()));
            }

            private void showPopup() {
                apTipPopup.show(ApSearchFragment.this.getActivity());
            }

            private void dismissPopup(View v) {
                apTipPopup.dismiss();
            }

            private boolean onTouchIntercept(View v, MotionEvent event) {
                return false;
            }

            @Override
            protected void onShow() {
                apTipPopup.configure(true, false, false);
            }
        };
        // Inflates ap_add_tip_pop and centres it over this fragment's root view.
        apTipPopup.showAtLocation(getActivity(), R.layout.ap_add_tip_pop, getView(), Gravity.CENTER);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.how_to_connect_device) {
            showApTipPopup();

        } else if (id == R.id.btn_ap_search_set_wifi) {
            Intent intent = new Intent();
            // Opens the system Wi-Fi picker; returning from it triggers onResume, which starts the
            // search.
            intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
            startActivity(intent);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_ap_search, container, false);
        root.findViewById(R.id.btn_ap_search_set_wifi).setOnClickListener(this);
        root.findViewById(R.id.how_to_connect_device).setOnClickListener(this);

        TextView tv = root.findViewById(R.id.connect_power);
        // The text is set only when the inflated layout contains this view; the string is
        // formatted with the expected access-point prefix.
        if (tv != null)
            tv.setText(String.format(getString(R.string.open_device_wifi), ApNamePrefix.INSTANCE.getPrefix()));

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
        } else {
            // Shows the loading state before checking, because every later path either hides it or
            // replaces the screen.
            if (listener != null)
                listener.showFindingDeviceLoading();
            checkWifiAndSearch();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        if (camera != null) {
            camera.unregisterICameraListener(this);
            camera.disconnect();
        }
        if (udpSearch != null)
            udpSearch.stop();
        // Clears every pending connect, timeout and result message, so none of them fires after
        // the fragment stops; the next resume searches again.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void receiveIOCtrlData(int avChannel, byte[] data) {
        // Answers on other channels, or after the camera is gone, are ignored.
        if (camera == null || avChannel != 833) {
            return;
        }
        // Cleared before validation, so a payload shorter than 4 bytes leaves an empty list and
        // posts no message.
        searchResults.clear();
        if (data == null || data.length < 4) {
            return;
        }
        ByteUtils.ByteArrayReader reader = new ByteUtils.ByteArrayReader(data);
        // The count is byte-reversed after readInt and then capped by the payload size. Each entry
        // is 36 bytes, so a 112-byte payload allows (112 - 4) / 36 = 3 entries, and a count of 5
        // becomes 3.
        int count = Integer.reverseBytes(reader.readInt());
        int maxCount = (data.length - 4) / 36;
        if (count > maxCount) {
            count = maxCount;
        }
        if (count > 0) {
            // each entry: a 32-byte SSID followed by mode, enctype, signal and status bytes
            for (int i = 0; i < count; i++) {
                WifiAp ap = new WifiAp();
                ap.ssid = reader.readString(32);
                ap.mode = reader.readByte();
                ap.enctype = reader.readByte();
                ap.signal = reader.readByte();
                ap.status = reader.readByte();

                // Entries with an empty SSID are dropped, but MSG_RESULTS_READY is still posted;
                // an empty list then only hides progress.
                if (!TextUtils.isEmpty(ap.ssid)) {
                    searchResults.add(JSON.toJSONString(ap));
                }
            }
            handler.sendEmptyMessage(MSG_RESULTS_READY);

        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to the superclass; no activity result is handled here.
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only delegates to the superclass; setup happens in onCreateView and onResume.
        super.onCreate(savedInstanceState);

    }

    @Override
    public void receiveUpdateConnectStates(int connectStates) {
        // State 2 is the only one acted on; other states are ignored and are left to the 60-second
        // timeout.
        if (connectStates == 2) {
            handler.sendEmptyMessage(MSG_CAMERA_CONNECTED);
        }
    }

    /**
     * Every caller checks for null, so without a listener the search still runs but reports
     * nowhere.
     */
    public void setListener(AddDeviceFlowListener listener) {
        this.listener = listener;
    }
}
