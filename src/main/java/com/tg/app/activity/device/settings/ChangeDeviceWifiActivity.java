/*
 * Lets the user move a device to another Wi-Fi network, picked from a list the device itself
 * reports. On create it finds the device's camera, asks it for nearby access points and fills the
 * list from the parsed reply. Picking an entry fills the name field, and the send button sends the
 * name and password to the device. A chain of delayed handler messages then disconnects, rebuilds
 * the camera object, reconnects and polls for the device's network name, which is compared with
 * the previous one to report success or failure. A 500 s timeout message ends the chain if no name
 * arrives.
 */
package com.tg.app.activity.device.settings;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.base.BaseActivity;
import api.BizApiProvider;
import com.brirolin.base.toolkit.WifiAp;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.core.wifi.scan.ApNamePrefix;
import com.tg.app.R;
import com.tg.app.adapter.WifiListAdapter;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.view.ToastUtils;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.ByteUtils;
import com.tg.data.bean.DeviceItem;
import com.tg.data.media.OnICameraListener;

import java.util.ArrayList;
import java.util.HashMap;

public class ChangeDeviceWifiActivity extends BaseActivity implements OnICameraListener,
        WifiListAdapter.OnWifiItemClickListener, View.OnClickListener {

    private static final String TAG = "ChangeDeviceWifiActivity";

    private Camera camera;

    private EditText wifiNameEdit;
    private EditText passwordEdit;
    private ImageView clearPasswordButton;
    private Button sendButton;
    private final ArrayList<WifiAp> wifiApList = new ArrayList<>();
    private WifiAp selectedWifiAp;
    private WifiListAdapter wifiAdapter;
    private ListView wifiListView;
    private LinearLayout wifiInfoLayout;
    private String currentWifiName;
    private View tipsTextView, retryButton, retryLayout, wifiSearchLayout;
    private DeviceItem deviceItem;
    private static final int MSG_CHECK_CONNECTION = 0;
    private static final int MSG_WAIT_DISCONNECT = 1;
    private static final int MSG_RECONNECT = 2;
    private static final int MSG_SET_WIFI_TIMEOUT = 3;
    private static final int MSG_WIFI_LIST_TIMEOUT = 4;

    /**
     * Drives the steps after a Wi-Fi change: MSG_WAIT_DISCONNECT, then MSG_RECONNECT, then
     * MSG_CHECK_CONNECTION, which repeats until connected. MSG_SET_WIFI_TIMEOUT or a type 837
     * reply cancels the pending steps. The handler is built with no explicit Looper during
     * activity construction, so it uses the main looper and its cases may touch views directly.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHECK_CONNECTION:
                    AppLogger.d("isConnect=" + camera.isConnected());
                    if (!camera.isConnected()) {
                        camera.connect();
                        camera.registerICameraListener(ChangeDeviceWifiActivity.this);
                        // Re-arms itself, so the connection is checked every 10 s until
                        // isConnected is true. The listener is registered again because
                        // MSG_WAIT_DISCONNECT unregistered it.
                        handler.sendEmptyMessageDelayed(MSG_CHECK_CONNECTION, 10 * 1000L);
                    } else {
                        // Once connected, sends type 836 with a zeroed 4-byte payload.
                        // receiveIOCtrlData treats a type 837 reply as the outcome and stops this
                        // polling.
                        camera.sendIOCtrl(836, new byte[4]);
                    }
                    break;
                case MSG_WAIT_DISCONNECT:
                    AppLogger.d("WAIT_FOR_DISCONNECTION");
                    // Runs 7 s after the settings were sent: it drops the old session, then waits
                    // 5 s before rebuilding the camera.
                    camera.disconnect();
                    camera.unregisterICameraListener(ChangeDeviceWifiActivity.this);
                    handler.sendEmptyMessageDelayed(MSG_RECONNECT, 5 * 1000L);
                    break;
                case MSG_RECONNECT:
                    AppLogger.d("WAIT_FOR_CREATE_NEW_CAMERA" + " device.p2p_id " + deviceItem.p2p_id);
                    // With neither a p2p_id nor a relay, the chain stops here and only
                    // MSG_SET_WIFI_TIMEOUT will later clear the loading state.
                    if (TextUtils.isEmpty(deviceItem.p2p_id) && !DeviceHelper.hasTgRelay(deviceItem)) {
                        break;
                    } else {
                        // The camera field is reassigned, so later handler steps, onPause and
                        // requestWifiList act on the new instance. The first connection check
                        // follows 20 s later.
                        CameraHub.getInstance().removeCamera(camera);
                        camera = CameraHub.getInstance().createCamera(DeviceItem.createBasicDevice(ChangeDeviceWifiActivity.this.deviceItem));
                        handler.sendEmptyMessageDelayed(MSG_CHECK_CONNECTION, 20 * 1000L);
                    }
                    break;
                case MSG_SET_WIFI_TIMEOUT:
                    AppLogger.d("CHANGE_WIFI_TIME_OUT");
                    // Cancels the remaining chain, then reconnects the current camera if needed,
                    // so the screen still receives replies after a failed change.
                    handler.removeMessages(MSG_RECONNECT);
                    handler.removeMessages(MSG_CHECK_CONNECTION);
                    hideLoading();
                    ToastUtils.showToast(ChangeDeviceWifiActivity.this, getString(R.string.change_wifi_failed));
                    if (!camera.isConnected()) {
                        camera.connect();
                        camera.registerICameraListener(ChangeDeviceWifiActivity.this);
                    }
                    break;
                case MSG_WIFI_LIST_TIMEOUT:
                    // No type 833 reply arrived within the 60 s armed by requestWifiList, so the
                    // retry layout is shown with its button visible.
                    hideLoading();
                    retryButton.setVisibility(View.VISIBLE);
                    showRetryLayout(true);
                    break;
            }

            return false;
        }
    });

    /**
     * Shows the list and hides the search layout only when there is at least one entry. With an
     * empty list the search layout stays, but loading is still cleared.
     */
    private void refreshWifiList() {
        hideLoading();
        if (wifiApList.size() > 0) {
            wifiListView.setVisibility(View.VISIBLE);
            wifiSearchLayout.setVisibility(View.GONE);
        }
        wifiAdapter.notifyDataSetChanged();
    }

    /**
     * Refills the same ArrayList instance in place, because initView built the adapter on it.
     */
    private void applyWifiList(ArrayList<WifiAp> list) {
        wifiApList.clear();
        wifiApList.addAll(list);
        refreshWifiList();
    }

    /**
     * true shows only the retry layout; false restores the tips text and search layout.
     */
    private void showRetryLayout(boolean isVisible) {
        if (isVisible) {
            tipsTextView.setVisibility(View.GONE);
            wifiSearchLayout.setVisibility(View.GONE);
            retryLayout.setVisibility(View.VISIBLE);
        } else {
            retryLayout.setVisibility(View.GONE);
            tipsTextView.setVisibility(View.VISIBLE);
            wifiSearchLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A reported name equal to the previous currentWifiName counts as failure. Otherwise the
     * matching entry gets status 1 and every other entry 0. For example, result B with list A(1),
     * B(0) gives A(0), B(1), and B becomes currentWifiName.
     */
    private void onSetWifiResult(String result) {
        hideLoading();
        if (!TextUtils.equals(result, currentWifiName)) {
            for (int i = 0; i < wifiApList.size(); i++) {
                if (TextUtils.equals(result, wifiApList.get(i).ssid)) {
                    wifiApList.get(i).status = 1;
                } else {
                    wifiApList.get(i).status = 0;
                }
            }
            ToastUtils.showToast(this, getString(R.string.setting_success));
            currentWifiName = result;
            wifiAdapter.notifyDataSetChanged();

        } else {
            ToastUtils.showToast(this, getString(R.string.change_wifi_failed));
        }
    }

    /**
     * Changing the transformation moves the cursor, so it is placed back at the trimmed text's
     * length. An empty or all-space password leaves the cursor where it is.
     */
    private void onPasswordVisibilityChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        String pwd = passwordEdit.getText().toString().trim();
        int lenth = pwd.length();
        if (lenth > 0) {
            passwordEdit.setSelection(lenth);
        }
    }

    /**
     * Does nothing without a camera. Otherwise it sends type 832 with a zeroed 4-byte payload and
     * arms a 60 s MSG_WIFI_LIST_TIMEOUT, which a type 833 reply cancels.
     */
    private void requestWifiList() {
        if (camera != null) {
            camera.sendIOCtrl(832, new byte[4]);
            handler.sendEmptyMessageDelayed(MSG_WIFI_LIST_TIMEOUT, 60 * 1000L);
        }
    }

    /**
     * 获取设备信息，禁用局域网搜索并重新发送密码
     */
    private void resetDeviceLanSearch() {
        // Looks the device record up by camera.deviceId on an IO thread and handles the result on
        // the main thread. Only onSuccess is overridden, so nothing here reacts to an error.
        HashMap<String, String> deviceMap = new HashMap<>();
        deviceMap.put("device_id", String.valueOf(camera.deviceId));
        BizApiProvider.getBizApi().getDevicePassword(deviceMap)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<DeviceItem>() {
                    @Override
                    protected void onSuccess(DeviceItem deviceItem) {
                        // Either the camera field or the returned record can be null when the
                        // response arrives, so both are checked.
                        if (camera != null && deviceItem != null) {
                            camera.disableLanSearch(deviceItem.password);
                            camera.reSendPwd();
                        }
                    }
                });
    }

    /**
     * Restores the tips and search views before asking again, so the 60 s timeout can show the
     * retry layout again.
     */
    private void onRetryClick(View v) {
        showRetryLayout(false);
        requestWifiList();
    }


    @Override
    protected void initView() {
        TextView textView = findViewById(R.id.device_name);
        textView.setText(R.string.setting_wifi);
        ImageButton imageButton = findViewById(R.id.back_toolbar);
        imageButton.setOnClickListener(this);

        //Wifi列表
        wifiListView = findViewById(R.id.search_connect_list);
        wifiAdapter = new WifiListAdapter(wifiApList, this, this);
        wifiListView.setAdapter(wifiAdapter);

        //WiFi名
        wifiNameEdit = findViewById(R.id.edt_search_connect_wifi_name);
        //WiFi密码
        passwordEdit = findViewById(R.id.edt_search_connect_wifi_password);

        CheckBox passwordCheckbox = findViewById(R.id.checkbox_search_connect);
        clearPasswordButton = findViewById(R.id.iv_search_connect_clear);
        //发送网络信息
        sendButton = findViewById(R.id.btn_search_connect_send_wifi_info);
        sendButton.setOnClickListener(this);
        // Sending starts enabled; the two text watchers below change this as the fields are
        // edited.
        sendButton.setEnabled(true);
        //WiFi信息布局
        wifiInfoLayout = findViewById(R.id.ll_search_connect_wifi);
        retryLayout = findViewById(R.id.change_camera_wifi_search_retry_layout);
        tipsTextView = findViewById(R.id.setting_change_device_wifi_tips_text_view);
        retryButton = findViewById(R.id.btn_change_camera_wifi_search_retry);
        wifiSearchLayout = findViewById(R.id.change_camera_wifi_search_layout);

        passwordCheckbox.setOnCheckedChangeListener(this::onPasswordVisibilityChanged);

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty password disables sending only when a network is selected and its
                // enctype is not 1. Any non-empty password re-enables it.
                if (TextUtils.isEmpty(s.toString())) {
                    clearPasswordButton.setVisibility(View.GONE);
                    if (selectedWifiAp != null && selectedWifiAp.enctype != 1) {
                        sendButton.setEnabled(false);
                    }
                } else {
                    sendButton.setEnabled(true);
                    clearPasswordButton.setVisibility(View.VISIBLE);
                }
            }
        });

        wifiNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty name re-enables sending, even if the password rule above had
                // disabled it.
                sendButton.setEnabled(!TextUtils.isEmpty(s.toString()));
            }
        });

        clearPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordEdit.setText("");
            }
        });

        retryButton.setOnClickListener(this::onRetryClick);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.back_toolbar) {
            finish();
        } else if (vId == R.id.btn_search_connect_send_wifi_info) {
            if (camera != null) {
                // Sends only when connectionState equals 2; in any other state the tap does
                // nothing.
                if (camera.connectionState == 2) {
                    showLoading();
                    // Arms the overall 500 s failure timeout first, then sends the trimmed name
                    // with the password as typed, then schedules the disconnect 7 s later to start
                    // the reconnect chain.
                    handler.sendEmptyMessageDelayed(MSG_SET_WIFI_TIMEOUT, 500 * 1000L);
                    camera.sendIOCtrl(32774,
                            AVIOCTRLDEFs.ProfileParam.packProfile(wifiNameEdit.getText().toString().trim(),
                                    passwordEdit.getText().toString(), 1, "change"));
                    handler.sendEmptyMessageDelayed(MSG_WAIT_DISCONNECT, 7 * 1000);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_device_wifi);
        initView();
        hideActionBar();
        // If the extra or the hub camera is missing, camera stays null and every camera call below
        // is skipped.
        deviceItem = getIntent().getParcelableExtra("ext_device_info");
        camera = deviceItem == null ? null : CameraHub.getInstance().findCamera(deviceItem.uuid);
        if (camera != null) {
            camera.registerICameraListener(this);
            // When not connected, the list is not requested and the retry button is hidden, so
            // only the retry text shows. The early return also skips modifyToolBar.
            if (!camera.isConnected()) {
                retryButton.setVisibility(View.GONE);
                showRetryLayout(true);
                return;
            }
            camera.registerICameraListener(ChangeDeviceWifiActivity.this);
            requestWifiList();
        }
        modifyToolBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops every pending step, so no delayed message touches the camera or views after
            // destruction.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // Paired with onResume, so replies are received only while the screen is in front.
            camera.unregisterICameraListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (camera != null) {
            camera.registerICameraListener(this);
        }
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    public void receiveIOCtrlData(int avIOCtrlMsgType, byte[] data) {
        // Each entry is read in this order: a 32-byte ssid, then one byte each for mode, enctype,
        // signal and status.
        if (avIOCtrlMsgType == 833) {
            ArrayList<WifiAp> newList = new ArrayList<>();
            handler.removeMessages(MSG_WIFI_LIST_TIMEOUT);
            ByteUtils.ByteArrayReader stParam = new ByteUtils.ByteArrayReader(data);
            // The value from readInt is byte-reversed to get the entry count. A count of zero or
            // less still refreshes, so the loading state is cleared.
            int size = Integer.reverseBytes(stParam.readInt());
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    WifiAp rspApInfo = new WifiAp();
                    rspApInfo.ssid = stParam.readString(32);
                    rspApInfo.mode = stParam.readByte();
                    rspApInfo.enctype = stParam.readByte();
                    rspApInfo.signal = stParam.readByte();
                    rspApInfo.status = stParam.readByte();
                    AppLogger.i(TAG, "status=" + rspApInfo.status);
                    // Empty names and names starting with the ApNamePrefix prefix are dropped. A
                    // kept entry with status 1 sets currentWifiName, which onSetWifiResult later
                    // compares against.
                    if (!TextUtils.isEmpty(rspApInfo.ssid) && !rspApInfo.ssid.startsWith(ApNamePrefix.INSTANCE.getPrefix())) {
                        newList.add(rspApInfo);
                        if(rspApInfo.status == 1){
                            currentWifiName = rspApInfo.ssid;
                            AppLogger.i(TAG, "currentWifi="+currentWifiName);
                        }
                    }
                }
                // Posted to the UI thread because applyWifiList touches views.
                runOnUiThread(() -> applyWifiList(newList));
            } else {
                runOnUiThread(() -> applyWifiList(newList));
            }
        } else if (avIOCtrlMsgType == 837) {
            AppLogger.i(TAG, "IOTYPE_USER_IPCAM_GETWIFI_RESP");
            // Takes the first 32 bytes as a zero-terminated name. j counts bytes up to the first
            // zero; for example, bytes A, B, 0 give j = 2 and result AB. The name is decoded with
            // the platform default charset.
            byte[] nameByte = new byte[32];
            System.arraycopy(data, 0, nameByte, 0, 32);
            int j = 0;
            for (int i = 0; i < 32; i++) {
                if (nameByte[i] != 0) {
                    j += 1;
                } else {
                    break;
                }
            }
            byte[] nameBuf = new byte[j];
            System.arraycopy(nameByte, 0, nameBuf, 0, j);
            String result = new String(nameBuf);
            AppLogger.i(TAG, result);
            // A name arrived, so polling and the failure timeout are both cancelled before the
            // result is shown.
            handler.removeMessages(MSG_CHECK_CONNECTION);
            handler.removeMessages(MSG_SET_WIFI_TIMEOUT);
            runOnUiThread(() -> onSetWifiResult(result));
        }
    }

    @Override
    public void onWifiItemSelected(int position) {
        // Picking the current network hides the input form. Picking another network shows the form
        // and fills in the name.
        selectedWifiAp = wifiApList.get(position);
        String ssid = selectedWifiAp.ssid;
        if (!TextUtils.equals(currentWifiName, ssid)) {
            if (wifiInfoLayout.getVisibility() == View.GONE) {
                wifiInfoLayout.setVisibility(View.VISIBLE);
            }
            wifiNameEdit.setText(ssid);
            wifiNameEdit.setSelection(ssid.length());
            // setText above fires the name watcher, which enables send, so this disable check must
            // come after it.
            if (selectedWifiAp != null && selectedWifiAp.enctype != 1
                    && TextUtils.isEmpty(passwordEdit.getText())) {
                sendButton.setEnabled(false);
            }
        } else {
            if (wifiInfoLayout.getVisibility() == View.VISIBLE) {
                wifiInfoLayout.setVisibility(View.GONE);
            }
        }
    }

    private void onConnectStateChanged(int state) {
        // Only state 5 triggers resetDeviceLanSearch; all other states are ignored.
        if (state == 5) {
            resetDeviceLanSearch();
        }
    }

    @Override
    public void receiveUpdateConnectStates(int state) {
        // The camera calls this directly, so the handling is moved to the UI thread.
        runOnUiThread(() -> onConnectStateChanged(state));
    }
}
