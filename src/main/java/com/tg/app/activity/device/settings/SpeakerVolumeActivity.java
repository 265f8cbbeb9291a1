/*
 * Shows the camera's speaker volume on a seek bar in steps of ten and sends a changed value to the
 * camera when the user lets go of it. The seek bar starts at the stored speakerVolume. When a type
 * 1 reply reports success, the current seek bar value is written back into the DeviceSettingsInfo
 * and passed to sendSettingsInfo.
 */
package com.tg.app.activity.device.settings;

import android.os.Bundle;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.appcommon.android.ByteConverter;
import com.tg.appcommon.android.ResourceUtils;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.media.OnICameraListener;

public class SpeakerVolumeActivity extends DeviceSettingsBaseActivity implements OnICameraListener {

    private DeviceSettingsInfo mDeviceSettingsInfo;

    private Camera mCamera;

    private SeekBar volumeSeekBar;
    private TextView volumeText;

    /**
     * Rounds up to the next multiple of ten: 23 becomes 30, while 40 and 0 stay as they are.
     */
    public static int roundVolumeToTen(int volume) {
        if (volume % 10 != 0) {
            volume = (volume / 10 + 1) * 10;
        }
        return volume;
    }

    /**
     * Command 1078 carries the volume; nothing is sent when no camera was found.
     */
    private void sendSpeakerVolume(int volume) {

        if (mCamera != null) {
            mCamera.sendIOCtrl(1078, AVIOCTRLDEFs.VolumeConfigPacker.packVolume(volume));
        }
    }

    @Override
    protected void initView() {
        volumeSeekBar = (SeekBar) findViewById(R.id.speaker_volume_seekbar);
        volumeText = (TextView) findViewById(R.id.tv_speaker_volume);

        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progress = roundVolumeToTen(progress);
                volumeText.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = volumeSeekBar.getProgress();
                progress = roundVolumeToTen(progress);

                // Sends only when device info exists and the rounded value differs from the stored
                // one, so releasing on the same step sends nothing.
                boolean isChanged = mDeviceSettingsInfo != null
                        && (progress != mDeviceSettingsInfo.speakerVolume);

                if (isChanged) {
                    sendSpeakerVolume(progress);
                }
            }
        });

        setupBackToolbar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_speaker_volume);

        //隐藏ActionBar
        hideActionBar();

        mDeviceSettingsInfo = getIntent().getParcelableExtra("settings_ext_device_info");

        mCamera = (mDeviceSettingsInfo != null) ? CameraHub.getInstance().findCamera(mDeviceSettingsInfo.uuid) : null;

        if (mCamera != null) {
            mCamera.registerICameraListener(this);
            // Connects whenever device info led to a camera that is not connected, then the
            // listener receives the replies.
            if (!mCamera.isConnected()) {
                mCamera.connect();
            }
        }

        initView();

        modifyToolBar(ResourceUtils.getString(R.string.settings_speaker));

        // The stored volume is rounded too, so a stored 45 shows as 50.
        if (mDeviceSettingsInfo != null) {
            volumeSeekBar.setProgress(roundVolumeToTen(mDeviceSettingsInfo.speakerVolume));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCamera != null) {
            mCamera.unregisterICameraListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //获取摄像机指令
        if (mCamera != null) {
            mCamera.registerICameraListener(this);
        }
    }

    @Override
    public void receiveIOCtrlData(int type, byte[] data) {
        if (type == 1)
        {
            // The command id at offset 0 is not compared, so any type 1 reply with result 0 stores
            // the seek bar's current rounded value.
            ByteConverter.readIntLE(data, 0);
            int cmdResult = ByteConverter.readIntLE(data, 4);

            if (cmdResult == 0) //返回成功
            {
                onSettingsSuccess();
                mDeviceSettingsInfo.speakerVolume = roundVolumeToTen(volumeSeekBar.getProgress());

                sendSettingsInfo(mDeviceSettingsInfo);
            }
        }
    }

    @Override
    public void receiveUpdateConnectStates(int ConnectState) {

    }

    @Override
    protected void onSettingsInit() {

    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }
}
