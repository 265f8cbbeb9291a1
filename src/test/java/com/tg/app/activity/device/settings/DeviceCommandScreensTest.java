package com.tg.app.activity.device.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import com.brirolin.base.toolkit.FileUtil;
import com.tg.app.helper.AlarmToneHelper;
import com.tg.data.http.entity.DeviceBellBean;
import com.tg.data.http.entity.SMsgAVIoctrlIPCONFIGRespBean;
import com.zaldefen.view.IPEditText;
import com.zaldefen.view.SettingItemSwitchView;
import com.zaldefen.view.SettingItemTextView;
import com.zaldefen.view.SettingItemView;
import android.widget.ListView;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import java.io.File;
import java.nio.charset.StandardCharsets;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.activity.device.DeviceSettingsHelper;
import com.tg.app.camera.Cs2Camera;
import com.tg.app.camera.standin.DeviceStandIn;
import com.tg.app.view.DetectionAreaView;
import com.tg.appcommon.android.AppGlobals;
import com.tg.appcommon.android.ByteConverter;
import com.tg.data.bean.DeviceSettingsInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.AppLink;

/**
 * Settings screens that command the device itself, opened with the extras the settings home
 * gives: a reboot drops the device and the screen sees it back, a format empties the SD card,
 * the rotation switch reaches the device, a detection area read from the device is dragged and
 * saved back, a manual IP is kept (one out of range refused), automatic IP is kept, the time-lapse interval, parking
 * watch, motion sensitivity and tracking mode read from the device are changed there, the watermark
 * the picture page finds on the device is hidden there (one turned on with a text is kept, one with accented letters, kana and CJK punctuation reaches the device), a car parking sensitivity picked in its dialog is kept by the device, and an alarm sound recorded on the phone is sent to it (a tone whose download fails or that the device refuses goes back to the one before).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeviceCommandScreensTest {
    private static final String DID = "TGCAM-000041";
    private DeviceStandIn device;
    private Cs2Camera camera;

    @Before
    public void connectCamera() throws Exception {
        // AppGlobals gets the Robolectric application before any camera or screen is created in
        // this test.
        AppGlobals.setApplication(RuntimeEnvironment.getApplication());
        // The phone is on Wi-Fi: these screens send device commands only then.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        device = DeviceStandIn.startOnFreePorts(DID, "pw123");
        camera = DeviceStandIn.connectCamera(DID, DID, "Yard", "pw123");
    }

    @After
    public void stopDevice() {
        // LAN search is turned off and the camera removed before the device stops, so the next
        // test's connectCamera gets a new camera.
        CameraHub.getInstance().setLanSearchEnabled(false);
        CameraHub.getInstance().removeCameraByUuid(DID);
        device.stop();
    }

    @Test
    public void aRebootCountsDownAndSucceedsOnceTheDeviceIsBack() {
        // As from the list's settings (no live view, no LAN search): the camera resumes the
        // session the restart dropped, and the countdown sees it connected.
        RebootActivity screen = open(RebootActivity.class, settings());
        screen.findViewById(R.id.reboot_layout).performClick();
        await(() -> device.log.contains("reboot") && device.log.lastIndexOf("online") > device.log.indexOf("reboot"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.reboot_progress).getVisibility());

        TextView status = screen.findViewById(R.id.tv_reboot_status_text);
        await(() -> screen.getString(R.string.device_reboot_success).equals(status.getText().toString()));
        assertTrue(camera.isConnected());
        // Two logins: the one from connectCamera and the one that resumed the session the reboot
        // dropped.
        assertEquals(2, java.util.Collections.frequency(device.log, "login ok"));
    }

    @Test
    public void aClosedRebootPageNoLongerListensToTheCamera() {
        assertAClosedPageNoLongerListensToTheCamera(RebootActivity.class);
    }

    @Test
    public void aClosedSdCardPageNoLongerListensToTheCamera() {
        assertAClosedPageNoLongerListensToTheCamera(SDCardStateActivity.class);
    }

    @Test
    public void formattingTheSdCardEmptiesIt() {
        DeviceSettingsInfo info = settings();
        // With 32768 total and 16384 free, used is (32768 − 16384) / 32768 = 50%, the label
        // checked next; after the format the device reports it empty and the label must read 0%.
        info.total = 32768;
        info.free = 16384;
        SDCardStateActivity screen = open(SDCardStateActivity.class, info);
        TextView used = screen.findViewById(R.id.usetv);
        assertEquals("50%", used.getText().toString());

        screen.findViewById(R.id.formatbt).performClick();
        // The format only goes out after the confirm button of the dialog the format button
        // opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        await(() -> "0%".equals(used.getText().toString()));
        assertTrue(device.log.contains("format"));
        assertTrue(device.records.isEmpty());
    }

    @Test
    public void theRotationSwitchReachesTheDevice() {
        RotateActivity screen = open(RotateActivity.class, settings());
        Switch rotate = screen.findViewById(R.id.roate_switch);
        rotate.performClick();
        // lastSettings reads the newest settings broadcast; videoMode 3 there and the int at byte
        // 4 of entry 880 on the device must both be 3.
        await(() -> lastSettings() != null && lastSettings().videoMode == 3);
        assertEquals(3, ByteConverter.readIntLE(device.settings.get(880), 4));
        assertTrue(rotate.isChecked());
    }

    @Test
    public void aDraggedDetectionAreaCornerIsSavedOnTheDevice() {
        // area mode with zones: one rectangle from (1000, 1000) to (5000, 5000)
        device.settings.put(806, ByteBuffer.allocate(52).order(ByteOrder.LITTLE_ENDIAN).putInt(0).putShort((short) 1)
                .putShort((short) 1).putInt(2).put((byte) 1).put((byte) 0).putShort((short) 1).putInt(4)
                .putInt(1000).putInt(1000).putInt(5000).putInt(1000).putInt(5000).putInt(5000).putInt(1000).putInt(5000).array());
        DetectionAreaActivity screen = open(DetectionAreaActivity.class, settings());
        DetectionAreaView area = screen.findViewById(R.id.detection_area_view);
        // Each poll dispatches the global-layout callbacks before checking, since no real frame is
        // drawn; it ends when the one area read from the device is counted.
        await(() -> {
            area.getViewTreeObserver().dispatchOnGlobalLayout();
            return area.getAreaCount() == 1;
        });

        float width = area.getWidth();
        float height = area.getHeight();
        long now = SystemClock.uptimeMillis();
        // The drag starts at (width/10, height/10), where corner (1000,1000) is drawn, and ends at
        // (width/5, height*3/10); the asserts expect that corner saved as about (2000,3000), with
        // tolerance 2 for rounding.
        area.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, width / 10, height / 10, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, width / 5, height * 3 / 10, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, width / 5, height * 3 / 10, 0));
        screen.findViewById(R.id.detection_area_submit).performClick();

        await(screen::isFinishing);
        byte[] saved = device.settings.get(806);
        // The short at 14 keeps its 1 and the untouched second corner's x at 28 stays exactly
        // 5000.
        assertEquals(1, ByteConverter.readShortLE(saved, 14));
        assertEquals(2000, ByteConverter.readIntLE(saved, 20), 2);
        assertEquals(3000, ByteConverter.readIntLE(saved, 24), 2);
        assertEquals(5000, ByteConverter.readIntLE(saved, 28));
    }

    @Test
    public void aManualIpIsKeptByTheDeviceAndAnAddressOutOfRangeIsRefused() {
        NetworkSettingsActivity screen = openNetworkSettings();
        IPEditText ip = screen.findViewById(R.id.settings_ip);
        assertEquals("192.168.1.20", ip.getIpText());

        ((EditText) ip.getChildAt(6)).setText("300");
        screen.findViewById(R.id.text_toolbar_right2).performClick();
        // Runs the main looper's queued work so the toast exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.txt_ip_invalid_save_failed), ShadowToast.getTextOfLatestToast());
        assertEquals("192.168.1.20", new String(SMsgAVIoctrlIPCONFIGRespBean.build(device.settings.get(1122)).ip));

        ((EditText) ip.getChildAt(6)).setText("30");
        screen.findViewById(R.id.text_toolbar_right2).performClick();
        await(() -> "192.168.1.30".equals(new String(SMsgAVIoctrlIPCONFIGRespBean.build(device.settings.get(1122)).ip)));
        await(() -> screen.getString(R.string.alert_sound_custom_save_completed).equals(ShadowToast.getTextOfLatestToast()));
        // A newly opened screen builds its field from the config the device now holds, so it must
        // show the saved address.
        assertEquals("192.168.1.30", ((IPEditText) openNetworkSettings().findViewById(R.id.settings_ip)).getIpText());
    }

    @Test
    public void automaticIpIsKeptByTheDeviceThatHasNoSecondDns() {
        // manual IP with no spare DNS (the last field left blank)
        device.settings.put(1122, SMsgAVIoctrlIPCONFIGRespBean.parseContentEx(0, "192.168.1.20", "255.255.255.0", "192.168.1.1", "192.168.1.1", ""));
        NetworkSettingsActivity screen = openNetworkSettings();
        screen.findViewById(R.id.tv_auto_config).performClick();
        // Tapping auto config and then save must leave the device's entry with bDhcpEnabled 1,
        // followed by the save-completed toast.
        screen.findViewById(R.id.text_toolbar_right2).performClick();
        await(() -> SMsgAVIoctrlIPCONFIGRespBean.build(device.settings.get(1122)).bDhcpEnabled == 1);
        await(() -> screen.getString(R.string.alert_sound_custom_save_completed).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aChoiceReadFromTheDeviceIsChangedThere() {
        // screen, the read it answers with what the device holds (first int the mode), the row shown, the row picked,
        // the offset and value the device then holds
        Object[][] cases = {
                // time-lapse on (1), a picture every 3 s; every 2 s picked
                {TimeLapseSettingsActivity.class, 790, ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN).putInt(0).putInt(1).putInt(1).putInt(3).array(),
                        R.id.motion_detection_low, R.id.motion_detection_middle, 12, 2},
                // parking watch at low sensitivity (1, status 1); high (3) picked
                {ParkingSettingsActivity.class, 1076, ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(1).putInt(1).array(),
                        R.id.motion_detection_low, R.id.motion_detection_high, 0, 3},
                // motion detection in area mode (2 at 6) at low sensitivity (1 at 8); high (5) picked
                {MotionDetectionActivity.class, 806, ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN).putInt(0).putShort((short) 1).putShort((short) 2).putInt(1).array(),
                        R.id.motion_detection_low, R.id.motion_detection_high, 8, 5},
        };
        // Offsets by the puts: time-lapse ints sit at 0, 4, 8, 12, so 12 holds 3 and must become
        // 2; parking's int at 0 goes from 1 to 3; motion's int at 8, after an int at 0 and shorts
        // at 4 and 6, goes from 1 to 5.
        for (Object[] c : cases) {
            @SuppressWarnings("unchecked")
            Class<Activity> type = (Class<Activity>) c[0];
            int read = (int) c[1];
            device.settings.put(read, (byte[]) c[2]);
            Activity screen = open(type, settings());
            SettingItemView shown = screen.findViewById((int) c[3]);
            await(shown::isChecked);
            // Only screens with a time_lapse switch have it; where present it must be on, and the
            // failure message names the screen.
            View on = screen.findViewById(R.id.time_lapse);
            assertTrue(type.getSimpleName(), on == null || ((SettingItemSwitchView) on).isChecked());

            screen.findViewById((int) c[4]).performClick();
            // c[5] and c[6] are read inside the lambda because read is the only case value copied
            // into a local.
            await(() -> ByteConverter.readIntLE(device.settings.get(read), (int) c[5]) == (int) c[6]);
            // A new instance of the same screen must read the new value from the device and show
            // the tapped row checked.
            SettingItemView picked = open(type, settings()).findViewById((int) c[4]);
            await(picked::isChecked);
        }
    }

    @Test
    public void aCarParkingSensitivityPickedInItsDialogIsKeptByTheDevice() {
        // car parking watch on (1159), with sensitivity and work time rows (flag 3), low sensitivity, 8 hours (871)
        device.settings.put(1158, ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(1).array());
        // Entry 870 holds ints 0, 3, 1, 8 at offsets 0, 4, 8, 12; offset 8 is shown as low
        // sensitivity and offset 12 as "8 h".
        device.settings.put(870, ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN).putInt(0).putInt(3).putInt(1).putInt(8).array());
        CarParkingSettingsActivity screen = open(CarParkingSettingsActivity.class, settings());
        SettingItemTextView sensitivity = screen.findViewById(R.id.motion_parking_sensitivity);
        await(() -> screen.getString(R.string.motion_detection_low).equals(sensitivity.getContent().getText().toString()));
        assertTrue(((SettingItemSwitchView) screen.findViewById(R.id.time_lapse)).isChecked());
        assertEquals("8 h", ((SettingItemTextView) screen.findViewById(R.id.motion_parking_times)).getContent().getText().toString());

        // the picker lists close, high, middle, low
        sensitivity.performClick();
        ListView levels = ShadowDialog.getLatestDialog().findViewById(R.id.interval_list);
        // In the order close, high, middle, low, position 1 is high, so after submit the int at 8
        // must become 3 while the 8 hours at 12 stay.
        levels.performItemClick(null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_week_time_submit).performClick();
        await(() -> ByteConverter.readIntLE(device.settings.get(870), 8) == 3);
        assertEquals(8, ByteConverter.readIntLE(device.settings.get(870), 12));
        SettingItemTextView reopened = open(CarParkingSettingsActivity.class, settings()).findViewById(R.id.motion_parking_sensitivity);
        await(() -> screen.getString(R.string.motion_detection_high).equals(reopened.getContent().getText().toString()));
    }

    @Test
    public void aWatermarkTheDeviceShowsIsHiddenThere() {
        // OSD: text items in UTF-8 (1), 32 bytes a text, 4 items; one text item (id 1, flags 0 shown, type 1) "Yard"
        device.settings.put(886, ByteBuffer.allocate(40).order(ByteOrder.LITTLE_ENDIAN).putInt(1).putShort((short) 1).putShort((short) 32)
                .putInt(4).putInt(1).putShort((short) 1).putShort((short) 0).putInt(1).putLong(0).putInt(4)
                .put("Yard".getBytes(StandardCharsets.US_ASCII)).array());
        PictureSettingsActivity picture = open(PictureSettingsActivity.class, settings());
        SettingItemTextView row = picture.findViewById(R.id.rl_settings_network_service);
        await(() -> picture.getString(R.string.txt_open_water_mark).equals(row.getContent().getText().toString()));

        row.performClick();
        // The mark page is built from the intent the picture page started, so it gets the same
        // extras and OSD config.
        WaterMarkActivity mark = Robolectric.buildActivity(WaterMarkActivity.class, shadowOf(picture).getNextStartedActivity()).setup().get();
        assertEquals("Yard", ((TextView) mark.findViewById(R.id.tv_water_mark)).getText().toString());
        mark.findViewById(R.id.rl_settings_water_mark).findViewById(R.id.sw_settings_content).performClick();
        await(() -> ByteConverter.readShortLE(device.settings.get(886), 18) == 2);
        SettingItemTextView reopened = open(PictureSettingsActivity.class, settings()).findViewById(R.id.rl_settings_network_service);
        await(() -> picture.getString(R.string.txt_close_water_mark).equals(reopened.getContent().getText().toString()));
    }

    @Test
    public void aWatermarkTurnedOnWithATextIsKeptByTheDeviceAndShownAgain() {
        // the device shows no OSD item yet
        PictureSettingsActivity picture = open(PictureSettingsActivity.class, settings());
        SettingItemTextView row = picture.findViewById(R.id.rl_settings_network_service);
        await(() -> picture.getString(R.string.txt_close_water_mark).equals(row.getContent().getText().toString()));
        row.performClick();
        WaterMarkActivity mark = Robolectric.buildActivity(WaterMarkActivity.class, shadowOf(picture).getNextStartedActivity()).setup().get();
        mark.findViewById(R.id.rl_settings_water_mark).findViewById(R.id.sw_settings_content).performClick();
        mark.findViewById(R.id.rl_settings_notification_settings).performClick();
        // The text dialog is a popup window, looked up through the application shadow once it has
        // been shown.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.edt_scan_qrcode_uuid)).setText("Yard cam");
        popup.findViewById(R.id.btn_pos).performClick();
        await(() -> "Yard cam".equals(((TextView) mark.findViewById(R.id.tv_water_mark)).getText().toString()));
        // the picture page takes the mark page's config back: on at once
        mark.onBackPressed();
        // receiveResult passes the mark page's result as onActivityResult would, so the row must
        // read "open" with no wait and no new read from the device.
        shadowOf(picture).receiveResult(mark.getIntent(), shadowOf(mark).getResultCode(), shadowOf(mark).getResultIntent());
        assertEquals(picture.getString(R.string.txt_open_water_mark), row.getContent().getText().toString());

        // A new picture page reads entry 886 from the device again; the mark page it opens must
        // show the kept text.
        PictureSettingsActivity reopened = open(PictureSettingsActivity.class, settings());
        SettingItemTextView again = reopened.findViewById(R.id.rl_settings_network_service);
        await(() -> picture.getString(R.string.txt_open_water_mark).equals(again.getContent().getText().toString()));
        again.performClick();
        WaterMarkActivity shown = Robolectric.buildActivity(WaterMarkActivity.class, shadowOf(reopened).getNextStartedActivity()).setup().get();
        assertEquals("Yard cam", ((TextView) shown.findViewById(R.id.tv_water_mark)).getText().toString());
    }

    @Test
    public void aWatermarkTextWithAccentedLettersKanaAndCjkPunctuationIsSentToTheDevice() {
        // opened as the settings home's code 32 opens it, with no OSD config: the text goes in GB2312
        WaterMarkActivity mark = open(WaterMarkActivity.class, settings());
        mark.findViewById(R.id.rl_settings_notification_settings).performClick();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.edt_scan_qrcode_uuid)).setText("Café カメラ、入口。");
        popup.findViewById(R.id.btn_pos).performClick();
        // The whole stored entry is decoded as GB2312 and searched for the text, which matches
        // only if the device received it in that charset.
        await(() -> new String(device.settings.get(886), java.nio.charset.Charset.forName("GB2312")).contains("Café カメラ、入口。"));
    }

    @Test
    public void aClosedAutoTrackingPageNoLongerListensToTheCamera() {
        assertAClosedPageNoLongerListensToTheCamera(AutoTrackingActivity.class);
    }

    @Test
    public void theTrackingModeReadFromTheDeviceIsChangedThere() {
        // tracking on (home's trackMode 1), the device answers its tracking mode 1 (1043)
        device.settings.put(1042, ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(1).array());
        DeviceSettingsInfo info = settings();
        info.autoTracking = 1;
        info.ai_service = true;
        View mode = open(AutoTrackingActivity.class, info).findViewById(R.id.cb_auto_track);
        CompoundButton box = mode.findViewById(R.id.checkbox_settings_content);
        await(box::isChecked);

        box.performClick();
        await(() -> ByteConverter.readIntLE(device.settings.get(1042), 0) == 0);
        // Changing the mode also stores an entry under key 32802 on the device.
        assertTrue(device.settings.containsKey(32802));
        CompoundButton reopened = open(AutoTrackingActivity.class, info).findViewById(R.id.cb_auto_track).findViewById(R.id.checkbox_settings_content);
        await(() -> !reopened.isChecked());
    }

    @Test
    public void aRecordedAlarmSoundIsSavedAndSentToTheDevice() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the phone's microphone: a tone, 40 ms a read
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(40);
                } catch (InterruptedException e) {
                    return 0;
                }
                for (int i = 0; i + 1 < size; i += 2) {
                    // Each read fills a 16-bit sine of amplitude 8000 that repeats every 40 bytes
                    // (20 samples), low byte first; the 40 ms sleep paces reads like a real
                    // microphone, and an interrupt returns 0 bytes.
                    short sample = (short) (Math.sin(i * Math.PI / 20) * 8000);
                    data[offset + i] = (byte) sample;
                    data[offset + i + 1] = (byte) (sample >> 8);
                }
                return size;
            }
        });
        AlertSoundListActivity list = open(AlertSoundListActivity.class, settings());
        // the list asks the device for its tone format (1052); the recording page gets the codec it announced
        Intent[] add = new Intent[1];
        // The add button is tapped on each poll until the started intent carries codec 2, because
        // the device's answer to the tone-format query arrives after the list opens.
        await(() -> {
            list.findViewById(R.id.tv_add_alert).performClick();
            add[0] = shadowOf(list).getNextStartedActivity();
            return add[0].getIntExtra("ext_audio_codecs", 0) == 2;
        });
        CustomAlertSoundActivity recorder = Robolectric.buildActivity(CustomAlertSoundActivity.class, add[0]).setup().get();
        View record = recorder.findViewById(R.id.btn_alert_sound_custom_speaking);
        TextView seconds = recorder.findViewById(R.id.tv_alert_sound_custom_time);
        // press and hold to record, lift to stop
        record.performLongClick();
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return Integer.parseInt(seconds.getText().toString()) >= 3;
        });
        // Lifting the finger stops the recording; saving must then finish the recorder.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        recorder.findViewById(R.id.btn_alert_sound_custom_save).performClick();
        assertTrue(recorder.isFinishing());

        // Hands the recorder's result to the list as onActivityResult would; the new tone is the
        // last in AlarmToneHelper's list.
        shadowOf(list).receiveResult(add[0], Activity.RESULT_OK, shadowOf(recorder).getResultIntent());
        List<DeviceBellBean> tones = AlarmToneHelper.getInstance().getAllList();
        DeviceBellBean recording = tones.get(tones.size() - 1);
        String path = AlarmToneHelper.getInstance().getFilePath(recording.getName());
        // MediaInfo(3000, 0) registers the file with a 3000 ms duration and no preparation delay,
        // so the player can load it when its row is tapped.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
        RecyclerView rows = list.findViewById(R.id.recyclerView_alert_sound);
        // Measuring and laying out at 1080×1920 makes the RecyclerView bind rows; without it
        // findViewHolderForAdapterPosition returns null.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        rows.findViewHolderForAdapterPosition(tones.size() - 1).itemView.performClick();

        await(() -> device.settings.containsKey(1054));
        byte[] sent = device.settings.get(1054);
        byte[] wav = FileUtil.readFileBytes(new File(path));
        // Sent layout: the tone id as an int at 0, codec 2 at byte 7, the wav's length as an int
        // at 8, and the wav itself from byte 12, starting with "RIFF".
        assertEquals(Integer.parseInt(recording.getId()), ByteConverter.readIntLE(sent, 0));
        assertEquals(2, sent[7]);
        assertEquals(wav.length, ByteConverter.readIntLE(sent, 8));
        assertEquals("RIFF", new String(sent, 12, 4, StandardCharsets.US_ASCII));
        assertTrue(wav.length > 58 + 8000);
        // Clears the microphone source so later tests read no tone.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void anAlarmSoundTappedAgainWhileItLoadsDoesNotCrashTheList() {
        // one recording of one's own in the voice folder, which the media player can play
        File wav = new File(AlarmToneHelper.getInstance().getDirectory(), "1000_1_Doorbell.wav");
        FileUtil.appendBytes(wav, new byte[8044]);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // findVoiceFile scans the voice folder for this device, so the new file ends up as the
        // last tone, as the next assertion checks.
        AlarmToneHelper.getInstance().findVoiceFile(RuntimeEnvironment.getApplication(), DID);
        AlertSoundListActivity list = open(AlertSoundListActivity.class, settings());
        List<DeviceBellBean> tones = AlarmToneHelper.getInstance().getAllList();
        int row = tones.size() - 1;
        assertEquals("1000_1_Doorbell", tones.get(row).getName());
        RecyclerView rows = list.findViewById(R.id.recyclerView_alert_sound);
        // Lays the list out and reports whether the row is bound; it is reused right before the
        // second tap to make sure the row is still on screen.
        BooleanSupplier laidOut = () -> {
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 1080, 1920);
            return rows.findViewHolderForAdapterPosition(row) != null;
        };
        await(laidOut);
        // the media player refuses a call its state doesn't allow, as the phone's does
        System.setProperty("robolectric.shadowMediaPlayer.invalidStateBehavior", "EMULATE");
        try {
            rows.findViewHolderForAdapterPosition(row).itemView.performClick();

            // the second tap comes while the first one's sound is still being prepared
            assertTrue(laidOut.getAsBoolean());
            rows.findViewHolderForAdapterPosition(row).itemView.performClick();
            // Runs the queued work of both taps; the test passes as long as nothing throws.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            System.clearProperty("robolectric.shadowMediaPlayer.invalidStateBehavior");
        }
    }

    @Test
    public void aToneWhoseDownloadFailsIsNotLeftPicked() {
        com.brirolin.base.toolkit.AppHolder.setApplication(RuntimeEnvironment.getApplication());
        DeviceBellBean bird = new DeviceBellBean("3", "Bird");
        // nothing listens on port 1, so the tone's download fails
        bird.setUrls(List.of("http://127.0.0.1:1/bird.wav"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(bird.getUrls().get(0)), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The device's current tone is the default "0" and row 1, Bird, is tapped; its download
        // fails.
        AlertSoundListActivity list = pickTone(bird, "0", 1);
        // the row checked goes back to the default tone
        RecyclerView rows = list.findViewById(R.id.recyclerView_alert_sound);
        // selectedId is a private field of the list adapter, read by reflection; it must go back
        // to "0".
        await(() -> "0".equals(ReflectionHelpers.getField(rows.getAdapter(), "selectedId")));
    }

    @Test
    public void aToneTheDeviceRefusesIsNotKeptAsTheSelectedOne() {
        // Here the current tone is "3" and row 0, Default, is tapped; the command reaches the
        // device (key 1054) before the failure reply.
        AlertSoundListActivity list = pickTone(new DeviceBellBean("3", "Bird"), "3", 0);
        await(() -> device.settings.containsKey(1054));
        // the device answers the tone command (1054) with a failure
        list.receiveIOCtrlData(1, ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(1054).putInt(1).array());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3", AlarmToneHelper.getInstance().getSelectAlarmTone());
    }

    /** The list of the default tone and another, with the device's current one as the sound screen sets them, and a row tapped. */
    private AlertSoundListActivity pickTone(DeviceBellBean other, String current, int row) {
        // Rows come out as 0 Default and 1 the other tone; the current id is set both as the id
        // tone and as the selected one before the list opens.
        AlarmToneHelper helper = AlarmToneHelper.getInstance();
        helper.setCloudList(List.of(new DeviceBellBean("0", "Default"), other));
        helper.setIdAlarmTone(current, "Current voice");
        helper.setSelectAlarmTone(current);
        AlertSoundListActivity list = open(AlertSoundListActivity.class, settings());
        RecyclerView rows = list.findViewById(R.id.recyclerView_alert_sound);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        rows.findViewHolderForAdapterPosition(row).itemView.performClick();
        return list;
    }

    @Test
    public void theLampSoundListOpensForALampWithNoStoredSettings() {
        // as the lamp's live view opens it (AlertSoundListActivity.open) when the store holds no settings for the device
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlertSoundListActivity.class)
                .putExtra("camera_ext_uuid", DID)
                .putExtra(AlertSoundListActivity.EXTRA_SOUND_LIST_FROM, AlertSoundListActivity.EXTRA_SOUND_LIST_FROM_LAMP);
        AlertSoundListActivity list = Robolectric.buildActivity(AlertSoundListActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, list.findViewById(R.id.recyclerView_alert_sound).getVisibility());
    }

    /** Opens the screen as the settings home does, closes it, and finds it no longer among the camera's listeners. */
    private void assertAClosedPageNoLongerListensToTheCamera(Class<? extends android.app.Activity> screen) {
        ActivityController<? extends android.app.Activity> page = Robolectric.buildActivity(screen,
                DeviceSettingsHelper.putSettingsExtras(new Intent(RuntimeEnvironment.getApplication(), screen), settings(), null)).setup();
        // Runs the full pause, stop and destroy path before the camera's private listeners list is
        // read by reflection.
        page.pause().stop().destroy();
        List<?> listeners = ReflectionHelpers.getField(camera, "listeners");
        assertFalse(listeners.contains(page.get()));
    }

    /** The IP settings as the more-settings screen opens them, with the config the device answered (1123). */
    private NetworkSettingsActivity openNetworkSettings() {
        // The device's entry 1122 is parsed and passed as the screen's IP config, so each open
        // shows what the device currently holds.
        Intent intent = DeviceSettingsHelper.putSettingsExtras(new Intent(RuntimeEnvironment.getApplication(), NetworkSettingsActivity.class), settings(), null)
                .putExtra(NetworkSettingsActivity.EXTRA_IP_NETWORK_CONFIG, SMsgAVIoctrlIPCONFIGRespBean.build(device.settings.get(1122)));
        return Robolectric.buildActivity(NetworkSettingsActivity.class, intent).setup().get();
    }

    private static DeviceSettingsInfo settings() {
        DeviceSettingsInfo info = new DeviceSettingsInfo();
        info.uuid = DID;
        return info;
    }

    private static <T extends android.app.Activity> T open(Class<T> screen, DeviceSettingsInfo info) {
        // Every screen gets its extras the way the settings home builds them, with null as the
        // last argument.
        Intent intent = DeviceSettingsHelper.putSettingsExtras(new Intent(RuntimeEnvironment.getApplication(), screen), info, null);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The settings the latest settings broadcast carried, or null. */
    private static DeviceSettingsInfo lastSettings() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Walks the broadcasts newest first and returns the settings of the first
        // ACTION_DEVICE_SETTINGS found.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (DeviceSettingsHelper.ACTION_DEVICE_SETTINGS.equals(sent.get(i).getAction())) {
                return sent.get(i).getParcelableExtra(DeviceSettingsHelper.EXT_SETTINGS_INFO);
            }
        }
        return null;
    }

    private static void await(BooleanSupplier condition) {
        // Every wait in this class allows up to 10000 ms.
        AppLink.waitFor(condition, 10000);
    }
}
