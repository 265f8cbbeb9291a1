/*
 * Lets the user pick, preview, add and delete alert tones for a camera or lamp device, and pushes
 * the chosen tone to the camera over its IO-control channel. Startup reads the intent into a
 * camera, a tone capability bean and a SoundHelper, and then builds the list from that helper.
 * Selecting a row records the previous id, marks the new one and sends tone data with command
 * 1054. That data is a bare type 1 request, a downloaded file or a local custom wav. The camera's
 * reply arrives through the OnICameraListener callback and is moved to the UI thread, where it
 * either confirms with a toast or restores the previous id. In lamp mode, rows only preview audio
 * locally and selection sends nothing, and canFinish hands the current id back to the caller.
 */
package com.tg.app.activity.device.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirolin.base.toolkit.StringUtil;
import com.brirolin.base.toolkit.ThreadPool;
import com.brirolin.base.toolkit.FileUtil;
import com.brirolin.core.backend.service.http.HttpClientProvider;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.DeviceManager;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.adapter.AlarmAdapter;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraHelper;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.app.util.ReportUtil;
import com.tg.app.widget.ACRecyclerView;
import com.tg.appcommon.android.AppGlobals;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.ByteConverter;
import com.tg.appcommon.android.LanguageUtils;
import com.tg.appcommon.android.PermissionGuide;
import com.tg.appcommon.android.ResourceUtils;
import com.tg.appcommon.android.SoundPlayer;
import com.tg.appcommon.android.ToastUtil;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.bean.DeviceSettingsInfo_;
import com.tg.data.helper.SoundHelper;
import com.tg.data.http.entity.AlarmToneCapBean;
import com.tg.data.http.entity.DeviceBellBean;
import com.tg.data.media.OnICameraListener;

import io.objectbox.Box;
import io.objectbox.query.QueryBuilder;

import com.tg.app.LampModuleHelper;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import util2.FlagCheck;

/**
 * Receives camera replies as an OnICameraListener: it is registered in getIntentData and onResume
 * and removed in onPause, so replies that arrive while paused do not reach this screen.
 */
public class AlertSoundListActivity extends DeviceSettingsBaseActivity implements OnICameraListener {

    private static final String TAG = "AlertSoundListActivity";

    public static final String EXTRA_ALARM_TONE_CAP_BEAN = "ext_alarm_tone_cap_bean";

    public static final String EXTRA_CURRENT_LIST_ID = "ext_current_list_id";

    public static final String EXTRA_SOUND_LIST_FROM = "ext_sound_list_from";

    public static final String EXTRA_SOUND_LIST_FROM_LAMP = "ext_sound_list_from_lamp";

    /**
     * Id of the row whose preview plays an app asset named after the row instead of a file
     * resolved by SoundHelper.
     */
    public static final String CUSTOM_TONE_ID = "9999";

    /**
     * Backing list shared with alarmAdapter; reloadBellList swaps in a fresh list from SoundHelper
     * and hands it to the adapter, while deleteBell removes from it in place.
     */
    private List<DeviceBellBean> bellList = new ArrayList<>();

    private AlarmAdapter alarmAdapter;

    private AlarmToneCapBean alarmToneCapBean;

    /**
     * Id of the tone shown as selected; it is parsed with Integer.parseInt, so ids must be numeric
     * strings, and negative ids take the custom-tone path.
     */
    private String idAlarmTone;

    /**
     * Previous selection, set only in selectTone, so that a failed send can put the selection
     * back.
     */
    private String lastIdAlarmTone;

    private SoundHelper soundHelper;
    private String soundListFrom;

    private DeviceSettingsInfo deviceSettingsInfo;
    private Camera camera;

    private final SoundPlayer soundPlayer = new SoundPlayer();

    private void getIntentData() {
        Intent intent = getIntent();
        soundListFrom = intent.getStringExtra(EXTRA_SOUND_LIST_FROM);
        deviceSettingsInfo = intent.getParcelableExtra("settings_ext_device_info");
        // camera stays null when no settings info arrived; the IO-control senders check for null
        // before sending.
        camera = null == deviceSettingsInfo ? null : CameraHub.getInstance().findCamera(deviceSettingsInfo.uuid);
        // The uuid falls back to the camera_ext_uuid extra, which open always sets, so the bean is
        // keyed to the device even without stored settings; the boolean marks lamp mode.
        alarmToneCapBean = new AlarmToneCapBean(null == deviceSettingsInfo ? intent.getStringExtra("camera_ext_uuid") : deviceSettingsInfo.uuid, StringUtil.equalsNullSafe(EXTRA_SOUND_LIST_FROM_LAMP, soundListFrom));

        if (null != camera) {
            camera.registerICameraListenerAndConnect(this);
            AppLogger.d("p2p state = " + camera.isConnected());
        }

        // A cached bean is used only when its earlier query succeeded; otherwise a capability
        // request goes out, and the type 1053 reply later fills the current bean in
        // handleIOCtrlResponse.
        AlarmToneCapBean cacheAlarmBean = intent.getParcelableExtra(EXTRA_ALARM_TONE_CAP_BEAN);
        if (null != cacheAlarmBean && cacheAlarmBean.getDataSuccess) {
            alarmToneCapBean = cacheAlarmBean;
        } else {
            CameraHelper.requestAlarmToneCapability(camera);
        }

        // The helper chosen for this origin supplies the list, the stored selection, file paths
        // and the custom-tone limit for the rest of the screen.
        soundHelper = LampModuleHelper.soundHelperFor(soundListFrom);
        idAlarmTone = soundHelper.getSelectAlarmTone();
        AppLogger.d("idAlarmTone = " + idAlarmTone);
    }

    /**
     * Fetches a remote tone and forwards its bytes through sendAlarmToneData as type 0; every
     * failure path restores the previous selection with a network-error toast.
     */
    private void downloadTone(String id, String url) {

        Request request = new Request.Builder()
                .url(url)
                .build();

        // OkHttp runs these callbacks on a background thread, which is why errors go through
        // postToneResult instead of touching the adapter directly.
        HttpClientProvider.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                postToneResult(R.string.txt_network_anomaly, true);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                if (response.isSuccessful()) {
                    byte[] source;
                    try {
                        // Reads the whole body into memory; an IOException while reading is
                        // treated like a failed request.
                        source = response.body().bytes();
                        AppLogger.i(TAG, "setAlarmToneData downloadFile");
                        sendAlarmToneData(id, 0, source);
                    } catch (IOException e) {
                        e.printStackTrace();
                        postToneResult(R.string.txt_network_anomaly, true);
                    }
                } else {
                    postToneResult(R.string.txt_network_anomaly, true);
                }
            }
        });
    }

    /**
     * Switches the shown selection before the camera confirms it; if sending fails,
     * lastIdAlarmTone lets revertSelectionAfterResult restore it.
     */
    private void selectTone(int position) {
        DeviceBellBean bell = bellList.get(position);
        // Choosing the row that is already selected does nothing, so lastIdAlarmTone keeps its
        // older value.
        if (StringUtil.equalsNullSafe(idAlarmTone, bell.getId())) {
            return;
        }

        lastIdAlarmTone = idAlarmTone;
        idAlarmTone = bell.getId();
        alarmAdapter.setSelectedId(idAlarmTone);
        soundHelper.setSelectAlarmTone(idAlarmTone);

        // Example: id "-2" takes the custom path, which sends whichever bean
        // getCustomDeviceBellBean returns; row 0 with id "5" sends type 1 with no payload; row 3
        // with id "7" downloads its first URL and then sends type 0.
        int id = Integer.parseInt(idAlarmTone);
        if (id < 0) {
            sendCustomTone();
        } else {
            // The first row is sent as a bare type 1 request instead of file data, and the method
            // returns before the check below.
            if (position == 0) {
                sendAlarmToneData(bell.getId(), 1, null);
                return;
            } else {
                downloadTone(bell.getId(), bell.getUrls().get(0));
            }
        }


        // When deleteNoExistFile returns true for the previous id, the list is reloaded from the
        // helper.
        if (soundHelper.deleteNoExistFile(lastIdAlarmTone)) {
            reloadBellList();
        }
    }

    private void onAddClick(View v) {
        AppLogger.d("add");
        // The helper decides whether the custom-tone limit is reached; at the limit a toast is
        // shown instead of opening the add page.
        if (soundHelper.isCustomExceed()) {
            ToastUtil.postToastRes(R.string.txt_custom_voice_exceed);
            return;
        }
        openCustomSoundPage();
    }

    /**
     * Row callbacks from AlarmAdapter: a tap previews audio, selection sends a tone (outside lamp
     * mode only), and delete asks for confirmation first.
     */
    private final AlarmAdapter.AlarmItemListener alarmItemListener = new AlarmAdapter.AlarmItemListener() {

        @Override
        public void onItemClick(int position) {
            // Reads a fresh list from the helper rather than bellList, and ignores positions past
            // its end.
            List<DeviceBellBean> list = soundHelper.getAllList();
            if (position >= list.size()) return;
            DeviceBellBean bell = list.get(position);
            if (StringUtil.equalsNullSafe(EXTRA_SOUND_LIST_FROM_LAMP, soundListFrom)) {
                previewBell(bell);
            } else {
                resolveAndPlayBell(bell);
            }
        }

        @Override
        public void onItemSelected(int position) {
            // In lamp mode selection is ignored; otherwise the camera must be online and the
            // position must lie inside bellList before selectTone runs.
            if (!StringUtil.equalsNullSafe(EXTRA_SOUND_LIST_FROM_LAMP, soundListFrom)) {
                if (!DeviceManager.getInstance().isCameraOnline(camera)) {
                    ToastUtil.postToastRes(R.string.txt_network_anomaly);
                    return;
                }
                if (position >= bellList.size()) {
                    return;
                }
                selectTone(position);
            }
        }

        @Override
        public void onItemDelete(int position) {
            // The confirm button deletes through confirmDelete; cancel goes to the no-op
            // ignoreView and leaves the list untouched.
            PermissionGuide.showConfirmDialog(AlertSoundListActivity.this, getString(R.string.txt_delete_voice), null, getString(R.string.message_delete_selected), getString(R.string.dialog_cancel),
                    v -> confirmDelete(position, v), v -> ignoreView(v), ResourceUtils.getResources().getColor(R.color.drive_btn_record_selected));
        }

        private void ignoreView(View v) {
            // no-op
        }

        private void confirmDelete(int position, View v) {
            deleteBell(position);
        }
    };

    /**
     * The row with CUSTOM_TONE_ID plays a bundled asset by its name; any other row plays the file
     * that the helper maps its name to.
     */
    private void playPreviewAudio(@NonNull DeviceBellBean bell) {
        if (StringUtil.equalsNullSafe(bell.getId(), AlertSoundListActivity.CUSTOM_TONE_ID)) {
            String name = bell.getName();
            soundPlayer.playAsset(name);
        } else {
            String filePath = soundHelper.getFilePath(bell.getName());
            soundPlayer.playFile(filePath);
        }
    }
    /**
     * Shows the toast only when asked, then restores lastIdAlarmTone in the adapter, the field and
     * the helper; with no earlier selection recorded, the current one stays.
     */
    private void revertSelectionAfterResult(boolean shouldToast, int messageRes) {
        if (shouldToast) showToast(messageRes);
        AppLogger.d("TCI_CMD_SET_COMMAND_RESP==== lastIdAlarmTone = " + lastIdAlarmTone + ", idAlarmTone = " + idAlarmTone);
        if (!StringUtil.isEmpty(lastIdAlarmTone)){
            alarmAdapter.setSelectedId(lastIdAlarmTone);
            idAlarmTone = lastIdAlarmTone;
            soundHelper.setSelectAlarmTone(lastIdAlarmTone);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private void setupAdapter() {
        alarmAdapter.setListener(alarmItemListener);
        findViewById(R.id.recyclerView_alert_sound).setVisibility(View.VISIBLE);
        alarmAdapter.notifyDataSetChanged();
        findViewById(R.id.tv_add_alert).setOnClickListener(this::onAddClick);
    }

    /**
     * The capability bean goes both into the intent and onto the helper; request code 0 comes back
     * through onActivityResult, which reloads the list on RESULT_OK.
     */
    private void openCustomSoundPage() {
        ReportUtil.setDeviceName(getBaseContext(), "event_click", "");
        Intent intent = new Intent(getBaseContext(), CustomAlertSoundActivity.class);
        intent.putExtra("settings_ext_device_info", deviceSettingsInfo);
        intent.putExtra("ext_audio_codecs", alarmToneCapBean.audioCodecs);
        intent.putExtra(EXTRA_ALARM_TONE_CAP_BEAN, alarmToneCapBean);
        soundHelper.setAlarmToneCapBean(alarmToneCapBean);
        if (StringUtil.equalsNullSafe(EXTRA_SOUND_LIST_FROM_LAMP, soundListFrom)) {
            intent.putExtra(EXTRA_SOUND_LIST_FROM, EXTRA_SOUND_LIST_FROM_LAMP);
        }
        startActivityForResult(intent, 0);
    }

    @SuppressLint("NotifyDataSetChanged")
    private void reloadBellList() {
        bellList = soundHelper.getAllList();
        alarmAdapter.setData(bellList);
        alarmAdapter.notifyDataSetChanged();
    }

    /**
     * Reads the custom wav at <helper directory>/<name>.wav in full and sends it as type 0; when
     * the bean is null or readFileBytes yields null or no bytes, nothing is sent.
     */
    private void sendCustomTone() {
        if (DeviceManager.getInstance().isCameraOnline(camera)) {
            DeviceBellBean customBean = soundHelper.getCustomDeviceBellBean();
            if (customBean != null) {
                String path = getCustomToneFilePath(customBean);
                File file = new File(path);
                byte[] bytes = FileUtil.readFileBytes(file);
                if (null != bytes && bytes.length > 0) {
                    sendAlarmToneData(customBean.getId(), 0, bytes);
                }
            }
        } else {
            // Offline: restore the previous selection and show a network-error toast.
            postToneResult(R.string.txt_network_anomaly, true);
        }
    }

    /**
     * Returns false when FlagCheck is enabled or the app language is empty; otherwise the result
     * is the prefix test below.
     */
    private boolean shouldShowAddButton() {
        boolean isFlagged = FlagCheck.isEnabled();
        if (isFlagged) return false;
        String language = LanguageUtils.getLanguage(AppGlobals.getAppContext());
        if (TextUtils.isEmpty(language)) {
            return false;
        }
        return language.startsWith("");
    }

    /**
     * Runs on the UI thread through receiveIOCtrlData and branches on the reply type.
     */
    private void handleIOCtrlResponse(int type, byte[] data) {
        if (type == 32825) {
            AppLogger.d("TCI_CMD_SET_BUZZER_RESP");
            showToast(R.string.setting_success);
            onSettingsSuccess();
            sendSettingsInfo(deviceSettingsInfo);
        } else if (type == 1) {


            // A type 1 reply carries two little-endian ints: the command it answers at offset 0
            // and its result code at offset 4, so data must hold at least 8 bytes.
            int command = ByteConverter.readIntLE(data, 0);
            int result = ByteConverter.readIntLE(data, 4);

            // log track
            AppLogger.i(TAG, "TCI_CMD_SET_COMMAND_RESP");
            AppLogger.f(TAG, "command :%d result:%d", command, result);

            // Called for every type 1 reply, whichever command it answers.
            onSettingsSuccess();

            // 1054 is the command sent by sendAlarmToneData; result 0 confirms, and any other
            // value restores the previous selection without a toast.
            if (command == 1054) {
                if (result == 0) {
                    showToast(R.string.setting_success);
                } else {
                    AppLogger.d("TCI_CMD_SET_COMMAND_RESP====");
                    postToneResult(R.string.txt_network_anomaly, false);
                }
            } else if(command == 854){
                ToastUtil.postToastRes( (result == 0) ? R.string.send_success : R.string.txt_network_anomaly);
            }

        } else if (type == 1053) {
            AppLogger.d("TCI_CMD_GET_ALARMTONE_CAP_RESP");
            // Fills the current capability bean, whose formats and codecs are later used by
            // sendAlarmToneData and openCustomSoundPage.
            alarmToneCapBean.receiveIOCtrlData(data);
        }
    }

    /**
     * type picks the payload kind: selectTone sends 1 with no data for the first row, and 0 with
     * wav bytes otherwise.
     */
    private void sendAlarmToneData(String id, int type, byte[] wavData) {
        AppLogger.f(TAG, "setAlarmToneData id :%s type:%d", id, type);
        if (DeviceManager.getInstance().isCameraOnline(camera)) {
            if (null != camera) {
                startTimeout();
                int toneId = Integer.parseInt(id);
                // The int is written as four little-endian bytes and the first two are read back
                // as a short; for example, 1 becomes 01 00 and reads as 1, so types 0 and 1 pass
                // unchanged.
                short tlv = ByteConverter.readShortLE(ByteConverter.intToBytesLE(type), 0);
                // The frame combines the tone id, the type, the device's reported file formats and
                // audio codecs, and the optional wav payload.
                byte[] data = AVIOCTRLDEFs.FrameHeaderParam.packFrameHeader(toneId, tlv, alarmToneCapBean.fileFormats, alarmToneCapBean.audioCodecs, wavData);
                camera.sendIOCtrl(1054, data);
            }
        } else {
            postToneResult(R.string.txt_network_anomaly, true);
        }
    }

    /**
     * Chooses what to play locally: a positive id uses its first URL, a negative id uses its local
     * wav (skipped for the row named as the current voice or when the file is missing), and id 0
     * plays nothing.
     */
    private void resolveAndPlayBell(DeviceBellBean bell) {
        int toneId = Integer.parseInt(bell.getId());
        String filePath = "";
        if (toneId > 0) {
            if (bell.getUrls() != null && bell.getUrls().size() > 0) {
                filePath = bell.getUrls().get(0);
            }
        } else if (toneId < 0 && !ResourceUtils.getString(R.string.txt_current_voice).equals(bell.getName())) {
            // Example: the name "chime" gives <helper directory>/chime.wav.
            String path = soundHelper.getDirectory() + File.separator + bell.getName()
                    + ".wav";
            File f = new File(path);
            if (f.exists() && f.isFile()) {
                filePath = path;
            }
        }

        // Tapping the currently selected tone also asks the camera to play it, using command 1056
        // with a zero-filled 4-byte body.
        if (TextUtils.equals(bell.getId(), idAlarmTone)) {
            sendPlayCommand();
        }

        if (!TextUtils.isEmpty(filePath)) {
            playFile(filePath);
        }
    }

    /**
     * Entry point: stored settings are looked up by exact, case-sensitive uuid, and the uuid is
     * also passed on its own because the lookup may return null.
     */
    public static void open(Context context, String uuid, AlarmToneCapBean alarmToneCapBean, String soundListFrom) {
        Intent intent = new Intent(context, AlertSoundListActivity.class);
        Box<DeviceSettingsInfo> deviceSettingsInfoBox = ObjectBoxUtil.getDeviceSettingsInfoBox();
        DeviceSettingsInfo deviceSettingsInfo = null != deviceSettingsInfoBox ? deviceSettingsInfoBox.query().equal(DeviceSettingsInfo_.uuid, uuid, QueryBuilder.StringOrder.CASE_SENSITIVE).build().findFirst() : null;
        intent.putExtra("settings_ext_device_info", deviceSettingsInfo);
        intent.putExtra("camera_ext_uuid", uuid);
        intent.putExtra(EXTRA_ALARM_TONE_CAP_BEAN, alarmToneCapBean);
        intent.putExtra(EXTRA_SOUND_LIST_FROM, soundListFrom);
        context.startActivity(intent);
    }

    @SuppressLint("NotifyDataSetChanged")
    private void deleteBell(int position) {
        // Positions past the end are ignored, and the row leaves the list only when the helper's
        // delete returns true.
        if (position >= bellList.size()) return;

        if (soundHelper.delete(bellList.get(position))) {
            bellList.remove(position);
            alarmAdapter.notifyDataSetChanged();
        }
    }

    /**
     * An offline camera gets a toast instead of the command; a null camera is skipped.
     */
    private void sendPlayCommand() {
        if (!DeviceManager.getInstance().isCameraOnline(camera)) {
            ToastUtil.postToastRes( R.string.txt_network_anomaly);
            return;
        }
        if (null != camera) {
            camera.sendIOCtrl(1056, new byte[4]);
        }
    }

    @Override
    protected void initView() {
        ACRecyclerView recyclerView = findViewById(R.id.recyclerView_alert_sound);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        setupBackToolbar();

        bellList = soundHelper.getAllList();
        alarmAdapter = new AlarmAdapter(bellList, soundListFrom);
        alarmAdapter.setSelectedId(idAlarmTone);

        // The list starts hidden; setupAdapter shows it once the item listener is set.
        recyclerView.setVisibility(View.GONE);
        recyclerView.setAdapter(alarmAdapter);


        if (StringUtil.equalsNullSafe(EXTRA_SOUND_LIST_FROM_LAMP, soundListFrom)) {
            modifyToolBar(R.string.txt_lamp_setting_voice);
        } else {
            // Outside lamp mode, a screen whose title matches the squirrel-repelling string keeps
            // that title, and the others get the voice title; the divider decoration is added only
            // here.
            if(!StringUtil.equalsIgnoreCaseNullSafe(mTitle, ResourceUtils.getString(R.string.squirrel_repelling))){
                modifyToolBar(R.string.txt_setting_voice);
            }
            recyclerView.addItemDecoration(CommItemDecoration.create(this));
        }

        // The add button shows when shouldShowAddButton allows it or when the current title equals
        // the voice-setting string.
        findViewById(R.id.tv_add_alert).setVisibility((shouldShowAddButton() || StringUtil.equalsIgnoreCaseNullSafe(mTitle, ResourceUtils.getString(R.string.txt_setting_voice))) ? View.VISIBLE : View.GONE);

        setupAdapter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the custom sound page triggers a reload.
        if (Activity.RESULT_OK == resultCode) {
            reloadBellList();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideActionBar();
        setContentView(R.layout.activity_alert_sound_list);
        // Intent data must be read before initView builds the adapter from soundHelper,
        // soundListFrom and idAlarmTone.
        getIntentData();
        initView();
        ReportUtil.setDeviceName(getBaseContext(), "event_click", "BELL");
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops reply delivery while paused; onResume registers the listener again.
        if (null != camera) {
            camera.unregisterICameraListener(this);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void onResume() {
        super.onResume();

        // Re-registers the listener, and reconnects only when the connection is down.
        if (null != camera) {
            camera.registerICameraListener(this);
            if (!camera.isConnected()) {
                camera.connect();
            }
        }
        // Rows are redrawn each time the screen comes back.
        alarmAdapter.notifyDataSetChanged();
    }

    @Override
    protected boolean canFinish() {
        Intent data = new Intent();
        // The caller receives the current tone id under EXTRA_CURRENT_LIST_ID.
        data.putExtra(EXTRA_CURRENT_LIST_ID, idAlarmTone);
        setResult(Activity.RESULT_OK, data);
        return true;
    }


    private void playFile(String filePath) {
        soundPlayer.playFile(filePath);
    }

    private String getCustomToneFilePath(DeviceBellBean bean) {
        return soundHelper.getDirectory() + File.separator + bean.getName() + ".wav";
    }

    private void previewBell(DeviceBellBean bell) {
        playPreviewAudio(bell);
    }

    /**
     * The int is the toast message; the revert is posted to the main thread because callers
     * include OkHttp callbacks.
     */
    private void postToneResult(int txtNetworkAnomaly, boolean needToast) {
        ThreadPool.runOnMainThread(() -> revertSelectionAfterResult(needToast, txtNetworkAnomaly));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onSettingsInit() {
        AppLogger.reset();
    }

    @Override
    public void receiveIOCtrlData(int type, byte[] data) {
        // Handed to the UI thread because the handler shows toasts and updates the adapter.
        runOnUiThread(() -> handleIOCtrlResponse(type, data));
    }

    @Override
    public void receiveUpdateConnectStates(int connectState) {
        AppLogger.d("receiveUpdateConnectStates ====state ： " + connectState);
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    /**
     * Draws a thin line under each visible row and reserves matching space below every item.
     */
    public static class CommItemDecoration extends RecyclerView.ItemDecoration {
        private static final int DIVIDER_HEIGHT = 1;

        /**
         * Reused for every divider, so drawing allocates no new rectangles.
         */
        private final Rect bounds = new Rect(0, 0, 0, 0);

        private final Paint paint = new Paint();
        private final int insetLeft;
        private final int insetRight;

        private CommItemDecoration(Context context) {
            paint.setColor(context.getResources().getColor(R.color.message_filter_item_bg_normal_color));
            // Both insets are read from the same dimension resource, so the dividers are inset
            // equally on each side.
            insetLeft = (int) context.getResources().getDimension(R.dimen.message_decrotation_right);
            insetRight = (int) context.getResources().getDimension(R.dimen.message_decrotation_right);
        }

        public void drawVertical(@NonNull Canvas c, RecyclerView parent) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // Each divider starts at the child's bottom plus its bottom margin and is
                // DIVIDER_HEIGHT tall; for example, a child ending at y=120 with margin 0 gets a
                // line from 120 to 121.
                final int dimen = child.getBottom() + params.bottomMargin;

                bounds.set(left + insetLeft, dimen, right - insetRight, dimen + DIVIDER_HEIGHT);
                c.drawRect(bounds, paint);
            }
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Reserves DIVIDER_HEIGHT below every item so that the line drawn in onDraw sits in
            // that gap instead of over the next row.
            outRect.set(0, 0, 0, DIVIDER_HEIGHT);

        }

        @Override
        public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.onDraw(c, parent, state);
            drawVertical(c, parent);
        }

        public static CommItemDecoration create(Context context) {
            return new CommItemDecoration(context);
        }
    }


}
