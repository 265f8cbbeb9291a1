/*
 * Finds devices on the local network over UDP, lists them, and on a tap pulls a log from the
 * chosen device over HTTP and uploads it as a multipart file. search starts the socket, sends a
 * probe and arms a 30-second timeout, and each reply is posted to the handler and added to
 * devices, which the adapter shows. A tap runs fetchDeviceLog and then uploadLog on OkHttp
 * callbacks, and each path ends in a MSG_SUCCESS or MSG_FAILED message that hides the loading
 * view. onDestroy stops the socket and clears pending messages.
 */
package com.tg.app.activity.account;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welveto.custom.base.UDPDevice;
import com.base.BaseActivity;
import com.brirolin.base.toolkit.SharedPrefsUtils;
import com.brirolin.core.backend.service.http.HttpClientProvider;
import com.tg.app.R;
import com.tg.app.adapter.ReportDeviceLogsAdapter;
import com.tg.app.view.ToastUtils;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.ResourceUtils;
import com.tg.network.socket.UdpLanSocket;
import com.tg.network.socket.UdpSocket;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ReportDeviceLogsActivity extends BaseActivity {
    private static final String TAG = "ReportDeviceLogsTAG";
    /**
     * Message codes for handler: each one hides the loading view, MSG_TIMEOUT also stops the
     * searcher, and MSG_FAILED also shows a toast.
     */
    private static final int MSG_TIMEOUT = 1;
    private static final int MSG_SUCCESS = 2;
    private static final int MSG_FAILED = 3;

    /** The setting naming where device logs are uploaded; unset, the fixed address is used. */
    public static final String PRE_DEVICE_LOG_UPLOAD_URL_KEY = "pre_device_log_upload_url";

    private RecyclerView deviceList;
    private LinearLayout emptyLayout;
    private ReportDeviceLogsAdapter adapter;

    private UdpSocket searcher;

    /**
     * Discovered devices in the order they were first seen; the adapter shows them by position,
     * and onDeviceItemClick indexes into this list with the same positions.
     */
    private final List<UDPDevice> devices = new ArrayList<>();

    private TextView emptyHeaderText;

    /**
     * Background callbacks send messages here so that hideLoading and the failure toast run on
     * this handler's Looper, which belongs to the thread that constructs the activity.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_TIMEOUT) {
                hideLoading();
                // The timeout stops listening for replies but keeps any devices that are already
                // listed.
                if (searcher != null) {
                    searcher.stop();
                }
            } else if (msg.what == MSG_SUCCESS) {
                hideLoading();
            } else if (msg.what == MSG_FAILED){
                hideLoading();
                ToastUtils.showToastById(getBaseContext(),R.string.device_report_failed);
            }
            return false;
        }
    });

    @Override
    protected void initView() {
        findViewById(R.id.back_toolbar).setOnClickListener(this::onBackClick);
        emptyHeaderText = (TextView) findViewById(R.id.tv_device_report_header_none);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_device_report_none);

        deviceList = (RecyclerView) findViewById(R.id.recyclerView);
        deviceList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ReportDeviceLogsAdapter(devices);
        deviceList.setAdapter(adapter);

        findViewById(R.id.device_report_bottom).setOnClickListener(this::onRetryClick);
        adapter.setItemClickListener(this::onDeviceItemClick);
        modifyToolBar(ResourceUtils.getString(R.string.toolbox_report_device_logs));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_report_device_logs);
        hideActionBar();

        initView();
        initSearcher();
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (searcher != null) {
            searcher.stop();
        }
        // Drops a pending timeout and any posted showDevice call so that neither touches views
        // after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    private void search() {
        showLoading();
        // The old timeout is cleared first, so a retry restarts the full 30 * 1000 = 30000 ms
        // window instead of ending at the earlier deadline.
        handler.removeMessages(MSG_TIMEOUT);
        searcher.startSocket();
        searcher.sendSearch();
        handler.sendEmptyMessageDelayed(MSG_TIMEOUT, 30 * 1000);
    }

    private void initSearcher() {
        searcher = new UdpLanSocket(this);
        // Replies are routed through postDeviceFound, which moves them onto the handler's thread
        // before the list or any view is touched.
        searcher.setDeviceListener(this::postDeviceFound);
        search();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onRetryClick(View view) {
        search();
    }

    private void postDeviceFound(UDPDevice device) {
        handler.post(() -> showDevice(device));
    }

    private void showDevice(UDPDevice device) {
        hideLoading();
        // The first reply swaps the empty-state views for the list, and later replies only repeat
        // the same visibility settings.
        emptyLayout.setVisibility(View.GONE);
        emptyHeaderText.setVisibility(View.GONE);
        deviceList.setVisibility(View.VISIBLE);
        // A repeated reply is filtered by UDPDevice equality, so a device that answers twice keeps
        // a single row.
        if (!devices.contains(device)) {
            devices.add(device);
        }
        adapter.notifyDataSetChanged();
    }

    private void uploadLog(String sn, String content) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        // The part is named after the serial, so sn "ABC" is uploaded as ABC_app_get.log with
        // text/plain content.
        builder.addFormDataPart("file", sn + "_app_get.log",
                RequestBody.create(MediaType.parse("text/plain"), content));
        builder.setType(MultipartBody.FORM);
        MultipartBody body = builder.build();
        Request.Builder requestBuild = new Request.Builder();
        // An empty stored string is treated the same as an unset one.
        String uploadUrl = SharedPrefsUtils.getStringOrNull(this, PRE_DEVICE_LOG_UPLOAD_URL_KEY);
        requestBuild.url(TextUtils.isEmpty(uploadUrl) ? "http://203.0.113.10/device_log_upload.php" : uploadUrl).post(body);
        HttpClientProvider.getClient().newCall(requestBuild.build()).enqueue(new Callback() {
            private void onUploadSuccess() {
                handler.sendEmptyMessage(MSG_SUCCESS);
                ToastUtils.showToastById(getBaseContext(), R.string.device_report_succeed);
            }
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                AppLogger.logDebug(TAG, "[uploadLog][" + "onFailure] e.getCause() = " + e.getCause());
                AppLogger.logDebug(TAG, "[uploadLog][" + "onFailure] e.getMessage() = " + e.getMessage());
                handler.sendEmptyMessage(MSG_FAILED);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                try {
                    JSONObject object = JSON.parseObject(response.body().string());
                    AppLogger.logDebug(TAG, "[uploadLog][" + "onResponse] object = " + object);
                    // getIntValue yields 0 when the key is absent, so only an explicit success
                    // value of 1 counts as an upload.
                    int succeed = object.getIntValue("success");
                    AppLogger.logDebug(TAG, "[uploadLog][" + "onResponse] succeed = " + succeed);
                    if (succeed == 1) {
                        // The toast has to be shown on the main thread, so success goes through
                        // runOnUiThread, while failure only needs a handler message.
                        runOnUiThread(this::onUploadSuccess);
                        AppLogger.logDebug(TAG, "[uploadLog][" + "onResponse] upload success");
                    } else {
                        handler.sendEmptyMessage(MSG_FAILED);
                    }
                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(MSG_FAILED);
                }
            }
        });
    }

    private void fetchDeviceLog(String sn, String ipAddress) {
        // Loading stays visible through both requests and is hidden only when one of the callbacks
        // sends MSG_SUCCESS or MSG_FAILED.
        showLoading();
        String host = String.format("http://%s:20202/getlog", ipAddress);
        AppLogger.logDebug(TAG, "[getDevieLog] host = " + host);
        final Request.Builder requestBuild = new Request.Builder();
        // Connection: close asks the device to drop the connection after this single response
        // instead of keeping it open.
        requestBuild.addHeader("Connection","close").url(host);
        final Call call = HttpClientProvider.getClient().newCall(requestBuild.build());

        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                AppLogger.logDebug(TAG, "[getDevieLog][" + "onFailure] e.getCause() = " + e.getCause());
                AppLogger.logDebug(TAG, "[getDevieLog][" + "onFailure] e.getMessage() = " + e.getMessage());
                handler.sendEmptyMessage(MSG_FAILED);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                try {
                    String content = response.body().string();
                    AppLogger.logDebug(TAG, "[getDevieLog][" + "onResponse] uuid = " + sn);
                    // An error status or an empty body is treated as a failure. Only non-empty content is forwarded
                    // to uploadLog, which ends the chain with its own success or failure message.
                    if (response.isSuccessful() && !TextUtils.isEmpty(content)) {
                        uploadLog(sn, content);
                        AppLogger.logDebug(TAG, "[getDevieLog][" + "onResponse] content.length = " + content.length());
                    } else {
                        AppLogger.logDebug(TAG, "[getDevieLog][" + "onResponse] content = NULL");
                        handler.sendEmptyMessage(MSG_FAILED);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(MSG_FAILED);
                }
            }
        });
    }

    /**
     * index comes from the adapter row and must be within devices; a device with an empty IP is
     * ignored, and no loading view is shown for it.
     */
    private void onDeviceItemClick(int index) {
        String ipAddress = devices.get(index).ip;
        String sn = devices.get(index).sn;
        if (!TextUtils.isEmpty(ipAddress)) {
            fetchDeviceLog(sn, ipAddress);
        }
    }
}
