/*
 * Shows a timed progress screen while a car device is being added, and decides success or failure
 * for the add flow. The host creates it with newInstance(uuid, addType, param3) and setListener;
 * onCreate reads the arguments, onCreateView binds the views and keeps the activity, and
 * onActivityCreated starts a 150 s CountDownTimer that ticks each second. Every tenth tick polls
 * the server, binding for addType 18 and sending a match query otherwise, and types 17 and 18 also
 * listen for an add_device broadcast. A success path cancels the timer and calls finishAdd, which
 * hands the result to the listener. A timeout or certain bind errors call onAddFailed instead.
 */
package com.tg.app.activity.device.add;

import android.content.BroadcastReceiver;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import analytics.DeviceAddEvent;
import analytics.EventTracker;

import com.base.BaseFragment;
import com.brirolin.module.add.bind.DeviceBinder;
import com.brirolin.module.add.match.MatchQuery;
import com.tg.app.R;
import com.tg.app.util.ReportUtil;
import com.tg.app.view.CustomCircleProgressBar;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.ToastUtil;
import com.tg.data.http.entity.BindDeviceBean;
import com.tg.data.http.entity.DeviceMatchBean;
import addflow.AddDeviceFlowListener;

/**
 * 车配添加
 */
public class CarDeviceProgressFragment extends BaseFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    public static final String TAG = "CarDeviceProgressFragment";

    private int addType;
    private long deviceId;
    private String uuid;
    private String iccid;
    private int authStatus;
    private CountDownTimer countDownTimer;
    private AddDeviceReceiver addDeviceReceiver;
    private CustomCircleProgressBar progressBar;
    private Activity activity;
    private TextView progressText;
    private int totalDuration;
    private int tickInterval;
    /**
     * Counts timer ticks, about one per second since start; it drives the poll cadence and the
     * 120-tick limit on tolerated bind errors.
     */
    private int tickCount = 0;
    private int argument3;
    private AddDeviceFlowListener listener;

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });
    /**
     * Set by finishAdd; later polls return early, so no new request is sent after a result.
     */
    private boolean finished = false;

    private void bindScanDevice() {
        if (finished) {
            return;
        }
        AppLogger.d(TAG, "bindDevice: mUUID = " + uuid);
        // The bind result carries the id, iccid and auth status, which finishAdd passes to the
        // listener; isNotice comes from the response rather than the constant 1 used on the other
        // paths.
        DeviceBinder.getInstance().bindDevice(uuid, "scan", new DeviceBinder.BindCallback() {
            @Override
            public void onSuccess(BindDeviceBean content) {
                AppLogger.d(TAG, "bindDevice: onSuccess content = " + content);
                deviceId = content.getId();
                iccid = content.getIccid();
                authStatus = content.getAuth_status();
                countDownTimer.cancel();
                finishAdd(false, content.getIs_notice_free_combo());
            }

            @Override
            public void onError(int errorCode, String errorInfo) {
                AppLogger.d(TAG, "bindDevice: onError errorCode = " + errorCode + " , errorInfo = " + errorInfo);
                // -200 keeps the timer running: the user sees the no-network toast, and the next
                // poll, ten ticks later, retries.
                if (errorCode == -200) {
                    onRequestError();
                } else if (errorCode == 52000) {
                    countDownTimer.cancel();
                    if (listener != null) {
                        listener.onAddFailed(1);
                    }
                } else {
                    // 51933 and 51934 are tolerated while tickCount is under 120, roughly the
                    // first 120 seconds. From then on they end the flow, and only 51934 and other
                    // codes show the server's message.
                    if ((errorCode == 51933 || errorCode == 51934) && tickCount < 120) {
                        return;
                    }
                    countDownTimer.cancel();
                    if (errorCode != 51933) {
                        ToastUtil.postToastText(errorInfo);
                    }
                    if (listener != null) {
                        listener.onAddFailed(2);
                    }
                }
            }
        });
    }

    private void pollDeviceMatch() {
        if (finished) {
            return;
        }
        // A match success ends the flow; query errors are ignored, so the next tenth tick simply
        // asks again.
        MatchQuery.getInstance().queryMatch(uuid, new MatchQuery.MatchCallback() {
            @Override
            public void onSuccess(DeviceMatchBean content) {
                deviceId = content.getId();
                countDownTimer.cancel();
                // showTips is true when is_online is 0, so the user is told the device was added
                // but is still coming online.
                finishAdd(content.getIs_online() == 0, 1);
            }

            @Override
            public void onError(int errorCode, String errorInfo) {
            }
        });
    }

    public static CarDeviceProgressFragment newInstance(String param1, int param2, int param3) {
        CarDeviceProgressFragment fragment = new CarDeviceProgressFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putInt(ARG_PARAM2, param2);
        args.putInt(ARG_PARAM3, param3);
        fragment.setArguments(args);
        return fragment;
    }

    private void bindViews(View v) {
        progressBar = v.findViewById(R.id.loading_progress);
        progressText =v.findViewById(R.id.tv_progress);
    }

    /**
     * Shared ending for all three success paths: optionally toast, mark the flow finished, record
     * a success code chosen by addType, then pass the collected fields to the listener. On the
     * match and broadcast paths, iccid and authStatus hold a value only if a bind callback stored
     * one earlier; otherwise they are null and 0.
     */
    private void finishAdd(boolean showTips, int isNotice) {
        if (showTips) {
            Toast.makeText(getContext(), R.string.device_app_succeed_wait_online, Toast.LENGTH_LONG).show();
        }
        finished = true;
        if (addType == 16) {
            ReportUtil.setDeviceName(getContext(), "device_add", "QRS");
        } else if (addType == 17) {
            ReportUtil.setDeviceName(getContext(), "device_add", "ADS");
        } else if (addType == 18) {
            ReportUtil.setDeviceName(getContext(), "device_add", "4GS");
        }
        if (this.listener != null) {
            listener.showSetDeviceName(deviceId, uuid, authStatus, iccid, isNotice);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DeviceAddEvent event = EventTracker.getInstance().getEvent();
        if (event != null) {
            event.loadingStartTime = System.currentTimeMillis();
        }
        IntentFilter intentFilter;
        // Only types 17 and 18 register the broadcast receiver; type 16 relies on polling alone.
        if (addType == 16) {
            totalDuration = 150 * 1000;
        } else if (addType == 17 || addType == 18) {
            totalDuration = 150 * 1000;
            intentFilter = new IntentFilter();
            intentFilter.addAction("add_device");
            addDeviceReceiver = new AddDeviceReceiver();
            // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out; onDetach unregisters the
            // receiver from the same activity.
            activity.registerReceiver(addDeviceReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        }
        tickInterval = 1000;
        progressBar.setProgress(0);
        countDownTimer = new CountDownTimer(totalDuration, tickInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Example: with 140000 ms left of 150000, process is 10000, the bar shows 10 and
                // the label shows 140 seconds remaining.
                long process = totalDuration - millisUntilFinished;
                progressBar.setProgress((int) process / 1000);
                progressText.setText(String.format("%d", millisUntilFinished / 1000));
                AppLogger.i(TAG, "process = " + process + "millisUntilFinished = " + millisUntilFinished);
                // CountDownTimer fires its first tick at start, so tickCount 0 polls immediately,
                // and later polls follow at ticks 10, 20 and so on.
                if (tickCount % 10 == 0) {
                    if (addType == 18) {
                        bindScanDevice();
                    } else {
                        pollDeviceMatch();
                    }
                }
                tickCount ++;
            }
            @Override
            public void onFinish() {
                // Runs only if no success path cancelled the timer; it records a failure code per
                // addType and reports onAddFailed(0).
                AppLogger.i(TAG, "onFinish === ");
                progressBar.setProgress(totalDuration);
                progressText.setText("0");
                if (addType == 16) {
                    ReportUtil.setDeviceName(getContext(), "device_add", "QRF");
                } else if (addType == 17) {
                    ReportUtil.setDeviceName(getContext(), "device_add", "ADF");
                } else if (addType == 18) {
                    ReportUtil.setDeviceName(getContext(), "device_add", "4GF");
                }
                if (listener != null) {
                    listener.onAddFailed(0);
                }
            }
        }.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            uuid = getArguments().getString(ARG_PARAM1);
            addType = getArguments().getInt(ARG_PARAM2);
            argument3 = getArguments().getInt(ARG_PARAM3);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        View view = inflater.inflate(R.layout.fragment_car_connect, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops ticks and polling once the fragment leaves its activity; the receiver is
        // unregistered only if onActivityCreated registered one.
        countDownTimer.cancel();
        if (addDeviceReceiver != null) {
            activity.unregisterReceiver(addDeviceReceiver);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public void setListener(AddDeviceFlowListener listener) {
        this.listener = listener;
    }
    private class AddDeviceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A device id of 0 or below is ignored and the timer keeps running; 0 is also the
            // default when the extra is missing.
            if (action.equals("add_device")) {
                deviceId = intent.getLongExtra("ext_device_id", 0);
                if (deviceId > 0) {
                    countDownTimer.cancel();
                    finishAdd(true, 1);
                }
            }
        }
    }

    /**
     * The request itself failed (no network or no answer): the user is told, and the next poll
     * tries again.
     */
    private void onRequestError() {
        ToastUtil.showNoNetworkToast(getContext());
    }
}
