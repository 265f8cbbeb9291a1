/*
 * Lets the user pick one of three sound files for the device and turn a call switch on or off,
 * talking to the camera over IO control commands. The camera is found or created and connected in
 * onCreate, and capability, state and result replies arrive through receiveIOCtrlData. Tapping a
 * sound's radio button or the switch sends command 1152 and starts a timeout. The type 1 reply
 * then either commits the pending choice (curPos into lastPos, switch into callState) or rolls
 * curPos back to lastPos. View updates go through updateViews on the main thread.
 */
package com.tg.app.activity.device.settings;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.zaldefen.view.SettingItemSwitchView;
import com.zaldefen.view.SettingItemTextViewEx;
import com.brirolin.base.toolkit.ThreadPool;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraHelper;
import com.tg.app.DeviceManager;
import com.tg.appcommon.android.ByteConverter;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.ToastUtil;
import com.tg.appcommon.android.SoundPlayer;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.AlarmToneCapBean;
import com.tg.data.media.OnICameraListener;

import java.nio.charset.StandardCharsets;

public class LampCrySettingsActivity extends DeviceSettingsBaseActivity implements OnICameraListener {
    private TextView titleText;
    private LinearLayout contentLayout;
    private SettingItemTextViewEx musicItem1, musicItem2, musicItem3;
    private SettingItemSwitchView callSwitch;

    private DeviceItem deviceItem;
    private Camera camera;
    private int settingsValue = 0;
    /**
     * curPos is the selected sound (1 to 3) that is shown and sent; lastPos is the last position
     * treated as confirmed, used to undo a failed change.
     */
    private int curPos = 1, lastPos = 1;
    /**
     * Last confirmed switch state: 1 shows the switch checked, any other value unchecked.
     */
    private short callState = 0;

    /**
     * Positions 1, 2 and 3 map to indexes 0, 1 and 2; the same entry is previewed locally and sent
     * to the device as UTF-8 bytes.
     */
    private static final String[] cryMusic = {
            "https://static01-cdn.example/sound-desk-lamp/Crymusic001.wav",
            "https://static01-cdn.example/sound-desk-lamp/Crymusic002.wav",
            "https://static01-cdn.example/sound-desk-lamp/Crymusic003.wav",
    };

    /**
     * Filled by the type 1053 reply; its fileFormats and audioCodecs go into every sound-selection
     * frame.
     */
    private AlarmToneCapBean alarmToneCap;
    /**
     * Plays previews on the phone only; released in onStop.
     */
    private final SoundPlayer audioPlayer = new SoundPlayer();

    /**
     * Must run before initCamera, which builds a camera from deviceItem when none is found under
     * the passed uuid.
     */
    private void getIntentData() {
        deviceItem = getIntent().getParcelableExtra("ext_device_info");
        alarmToneCap = new AlarmToneCapBean(deviceItem.uuid, true);
    }

    private void initCamera() {
        camera = CameraHub.getInstance().findCamera(getIntent().getStringExtra("camera_ext_uuid"));
        if (camera == null) {
            camera = CameraHub.getInstance().createCamera(DeviceItem.createBasicDevice(deviceItem));
        }
        camera.registerICameraListener(this);

        // When already connected the capability and mode requests go out now; otherwise
        // receiveUpdateConnectStates sends the same two once the state reaches 2.
        if (camera.isConnected()) {
            CameraHelper.requestAlarmToneCapability(camera);
            CameraHelper.setSmartMode(camera, 2);
        } else {
            camera.connect();
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void initView() {
        musicItem1 = findViewById(R.id.rl_music_1);
        musicItem2 = findViewById(R.id.rl_music_2);
        musicItem3 = findViewById(R.id.rl_music_3);
        titleText = findViewById(R.id.tv_title);
        contentLayout = findViewById(R.id.ll_layout);

        musicItem1.setName(this.getString(R.string.music) + "1");
        musicItem2.setName(this.getString(R.string.music) + "2");
        musicItem3.setName(this.getString(R.string.music) + "3");

        // The right arrow selects that sound on the device and redraws the radio buttons at once,
        // before the device answers; the left button only previews the file locally.
        musicItem1.getRightArrow().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectMusic(1);
                updateViews(callState, curPos, true);
            }
        });

        musicItem1.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                audioPlayer.playFile(cryMusic[0]);
            }
        });

        musicItem2.getRightArrow().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectMusic(2);
                updateViews(callState, curPos, true);
            }
        });

        musicItem2.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                audioPlayer.playFile(cryMusic[1]);
            }
        });

        musicItem3.getRightArrow().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectMusic(3);
                updateViews(callState, curPos, true);
            }
        });

        musicItem3.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                audioPlayer.playFile(cryMusic[2]);
            }
        });

        callSwitch = findViewById(R.id.rl_switch_call);
        callSwitch.setOnCheckedChangeListener(switchListener);
        hideLayout();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideActionBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cry_setting);
        getIntentData();
        initCamera();
        initView();
        setupBackToolbar();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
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
    protected void onSettingsInit() {
        curPos = lastPos;
        updateViews(callState, curPos, false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        audioPlayer.release();
    }

    private CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            AppLogger.d("compoundButton = " + b);
            // When offline the switch is flipped back and nothing is sent.
            if (!DeviceManager.getInstance().isCameraOnline(camera)) {
                showToast(R.string.txt_network_anomaly);
                callSwitch.setChecked(!callSwitch.isChecked());
                return;
            }
            hideLayout();
            // Checked sends 1, unchecked 0; callState itself changes only after the device reports
            // success.
            byte state = (byte) (callSwitch.isChecked() ? 1 : 0);
            sendCallState(state);
        }
    };

    private void sendCallState(byte state) {
        startTimeout();

        // The state byte is packed with the short 2 into the payload of command 1152, the same
        // command used for sound selection.
        byte[] data = AVIOCTRLDEFs.FrameHeaderParam.packByteShort(state, (short) 2);
        camera.sendIOCtrl(1152, data);
    }

    /**
     * Clears all three radio icons, then marks only the row for pos; a pos outside 1 to 3 leaves
     * none marked. E.g. callState 1 and pos 3 check the switch and mark the third row.
     */
    private void updateViews(short callState, int pos, boolean openLayout) {
        ThreadPool.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                musicItem1.setRightArrow(R.drawable.ic_brirolin_global_icon_radio_btn_no);
                musicItem2.setRightArrow(R.drawable.ic_brirolin_global_icon_radio_btn_no);
                musicItem3.setRightArrow(R.drawable.ic_brirolin_global_icon_radio_btn_no);
                // With openLayout false the listener is detached, so setting the switch from
                // device state does not reach switchListener and send a command back; it is
                // reattached in every case.
                if (!openLayout) {
                    callSwitch.setOnCheckedChangeListener(null);
                }
                callSwitch.setChecked(callState == 1);
                callSwitch.setOnCheckedChangeListener(switchListener);

                hideLayout();
                if (pos == 1) {
                    musicItem1.setRightArrow(R.drawable.ic_brirolin_global_icon_radio_btn_yes);
                } else if (pos == 2) {
                    musicItem2.setRightArrow(R.drawable.ic_brirolin_global_icon_radio_btn_yes);
                } else if (pos == 3) {
                    musicItem3.setRightArrow(R.drawable.ic_brirolin_global_icon_radio_btn_yes);
                }
            }
        });
    }

    private void selectMusic(int pos) {
        // pos is 1-based, so pos 2 picks cryMusic[1]. lastPos keeps the previous choice before
        // curPos moves, so a failed send can restore it.
        String url = cryMusic[pos - 1];
        lastPos = curPos;
        curPos = pos;
        byte[] musicBytes = url.getBytes(StandardCharsets.UTF_8);

        // Offline: curPos is restored at once and neither a timeout nor a command starts.
        if (!DeviceManager.getInstance().isCameraOnline(camera)) {
            curPos = lastPos;
            showToast(R.string.txt_network_anomaly);
            return;
        }
        if (camera != null) {
            startTimeout();
            byte[] id = ByteConverter.intToBytesLE(1);
            short seq = ByteConverter.readShortLE(id, 0);
            // The frame carries the position, a sequence value, the capability fields from
            // alarmToneCap and the URL bytes.
            byte[] data = AVIOCTRLDEFs.FrameHeaderParam.packFrameHeaderV2(pos, seq,
                    alarmToneCap.fileFormats, alarmToneCap.audioCodecs, musicBytes);
            camera.sendIOCtrl(1152, data);
        }
    }

    private void hideLayout() {
        contentLayout.setVisibility(View.GONE);
        titleText.setVisibility(View.GONE);
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    /**
     * Runs after a successful result: the switch state and current position become the confirmed
     * values.
     */
    private void commitPendingState() {
        callState = (short) (callSwitch.isChecked() ? 1 : 0);
        lastPos = curPos;
    }

    /**
     * Runs after a failed result: the pending position is dropped and the switch is reset to the
     * confirmed callState without triggering its listener.
     */
    private void revertPosition() {
        curPos = lastPos;
        updateViews(callState, curPos, false);
    }

    @Override
    public void receiveIOCtrlData(int type, byte[] data) {
        // Type 1053 feeds capability data, 1155 delivers the full device state and 1 a command
        // result.
        if (type == 1053) {
            alarmToneCap.receiveIOCtrlData(data);
        } else if (type == 1155) {

            // Payload layout: short at offset 0 is the switch state, short at 2 the settings
            // value, int at 4 the position; e.g. a switch value 1 and position 2 redraw with the
            // switch on and the second row marked.
            callState = ByteConverter.readShortLE(data, 0);
            settingsValue = ByteConverter.readShortLE(data, 2);
            curPos = ByteConverter.readIntLE(data, 4);
            lastPos = curPos;
            updateViews(callState, curPos, false);
            AppLogger.d("type = " + type + ", curPos  = " + curPos);
        } else if (type == 1) {
            onSettingsSuccess();

            // The result payload holds the command id at offset 0 and its result at 4; only
            // results for 1152 are acted on, with 0 meaning success.
            int cmd = ByteConverter.readIntLE(data, 0);
            int result = ByteConverter.readIntLE(data, 4);
            if (cmd == 1152) {
                AppLogger.i("TG#", "mDeviceSettingsInfo.deviceStatus=========result =" + result);
                ToastUtil.postToastRes(result == 0 ? R.string.setting_success : R.string.setting_fail);
                if (result == 0) {
                    // Both outcomes run on the UI thread because they read or redraw views.
                    runOnUiThread(() -> commitPendingState());
                } else {
                    runOnUiThread(() -> revertPosition());
                }
            }
        }
    }

    @Override
    public void receiveUpdateConnectStates(int connectTYPE) {
        // State 2 gets the same capability and mode requests that initCamera sends for an already
        // connected camera.
        if (connectTYPE == 2) {
            CameraHelper.requestAlarmToneCapability(camera);
            CameraHelper.setSmartMode(camera, 2);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
