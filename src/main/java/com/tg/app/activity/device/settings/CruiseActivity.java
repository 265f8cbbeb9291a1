/*
 * Lists, adds, edits and deletes a camera's cruise tracks, and sets the cruise dwell time.
 * onCreate reads maxTracks from the device's stored settings, finds the camera by uuid and
 * registers for its callbacks. It then either connects or asks for cruise info at once; after a
 * connect, connection state 2 triggers the same request. Replies on session channel 1143 are
 * parsed into the shared trackBeans list, which the adapter shows and which is saved under the
 * camera uid. Deletes and time changes go out as command 1140, and its result on channel 1 is
 * reported by toast; AddCruiseActivity results are merged back into the list.
 */
package com.tg.app.activity.device.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zaldefen.view.SettingItemTextViewEx;
import com.brirolin.base.toolkit.ThreadPool;
import com.brirolin.base.toolkit.StringUtil;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.adapter.PrePositionAdapter;
import com.tg.app.adapter.CruiseTrackAdapter;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraHelper;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.app.view.wheelview.WheelView;
import com.tg.app.widget.ActionSheetDialog;
import com.tg.appcommon.android.ByteConverter;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.ResourceUtils;
import com.tg.appcommon.android.ToastUtil;
import com.tg.appcommon.android.CommonDialogBuilder;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.bean.DeviceSettingsInfo_;
import com.tg.data.bean.TrackBean;
import com.tg.data.helper.ObjectBoxHelper;
import com.tg.data.media.OnICameraListener;

import io.objectbox.Box;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class CruiseActivity extends DeviceSettingsBaseActivity implements OnICameraListener, PrePositionAdapter.PositionListener
{
    /**
     * Intent extra keys passed to AddCruiseActivity so it can number a new track and build its
     * packet with the same pspType and time.
     */
    public static final String KEY_CRUISE_TIME = "device_criuse_time";
    public static final String KEY_CRUISE_PSP_TYPE = "device_criuse_psptype";
    public static final String KEY_LIST_COUNT = "device_list_count";
    public static final String KEY_TRACK_NO = "device_track_no";

    public static final String KEY_UUID = "device_uuid";
    /**
     * Used both as the result code this screen returns on back and as the only result code it
     * accepts from AddCruiseActivity.
     */
    public static final int RESULT_CODE_TRACK_LIST = 999;

    public static final int TRACK_LIMIT_DEFAULT = 1000;

    /**
     * The time-picker sheet; kept so submit and cancel can dismiss it and so a second tap does not
     * stack another one.
     */
    private ActionSheetDialog dialog;
    private Camera camera;
    private String uuid;
    /**
     * Text of the picked time; both onTimeSubmit and the 1140 success path parse it with
     * Integer.parseInt, so it must hold only digits.
     */
    private String selectedTimeText;
    private SettingItemTextViewEx cruiseTimeView;
    private CruiseTrackAdapter adapter;
    private DeviceSettingsInfo mDeviceSettingsInfo;

    /**
     * Stays 2 when no stored settings record is found; the add button refuses to open the editor
     * once the list reaches this count.
     */
    private int maxTracks = 2;
    /**
     * These four values mirror the header of the last cruise-info reply and are echoed back in
     * outgoing packets; pspType decides whether each track record carries a 32-byte name.
     */
    protected short trackCount = 0;

    protected short pspType;
    protected short cruiseTime = 0;

    protected short status = 0;
    /**
     * The same instance is handed to the adapter, so it is only ever changed in place and followed
     * by notifyDataSetChanged.
     */
    private final ArrayList<TrackBean> trackBeans = new ArrayList<>();

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_cruise);
        hideActionBar();
        uuid = getIntent().getStringExtra(KEY_UUID);

        // Looks up the stored settings row whose uuid matches exactly; if the box or the row is
        // missing, maxTracks keeps its default.
        Box<DeviceSettingsInfo> deviceSettingsInfoBox = com.tg.app.util.ObjectBoxUtil.getDeviceSettingsInfoBox();
        if (deviceSettingsInfoBox != null) {
            Query<DeviceSettingsInfo> query = deviceSettingsInfoBox.query()
                    .equal(DeviceSettingsInfo_.uuid, uuid, QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build();
            mDeviceSettingsInfo = query.findFirst();
            // The query is closed right after findFirst because it is built fresh for this single
            // lookup.
            query.close();
        }
        if (mDeviceSettingsInfo != null)
        {
            maxTracks = mDeviceSettingsInfo.maxTracks;
        }
        camera = CameraHub.getInstance().findCamera(uuid);
        if (camera != null)
        {
            camera.registerICameraListener(this);
            // When not connected, the request is deferred: receiveUpdateConnectStates sends it
            // once state 2 arrives.
            if (camera.isNotConnected())
            {
                camera.connect();
            }
            else
            {
                CameraHelper.requestCruiseInfo(camera);
            }
        }
        // initView must have set cruiseTimeView and adapter before any reply is parsed, because
        // parseTrackData writes to both.
        initView();
    }

    /**
     * Runs on the UI thread after a successful 1140 result; it tells the base class the setting
     * succeeded and pushes the stored settings object.
     */
    private void onSettingsUpdated()
    {
        onSettingsSuccess();
        sendSettingsInfo(mDeviceSettingsInfo);
    }

    private void handleCruiseData(byte[] bytes)
    {
        parseTrackData(bytes);

    }
    /**
     * Payload: a 12-byte header, then trackCount records of [32-byte name, pspType 1 only] +
     * track_no + act + n_psp + n_psp shorts, all little-endian. Example: pspType 1, two tracks
     * with 3 presets each needs 12 + 2 × (32 + 6 + 6) = 100 bytes. Data shorter than the header
     * changes nothing.
     */
    private void parseTrackData(byte[] bytes)
    {
        TrackBean trackBean;
        int len = bytes.length;
        // header: result(4) + psptype(2) + track count(2) + track time(2) + status(2)
        int minLen = 4 + 2 + 2 + 2 + 2;
        if (len >= minLen)
        {
            // The list is cleared only once the header fits; a too-short reply leaves the old
            // tracks in place.
            trackBeans.clear();
            pspType = ByteConverter.readShortLE(bytes, 4);
            trackCount = ByteConverter.readShortLE(bytes, 6);
            cruiseTime = ByteConverter.readShortLE(bytes, 8);
            selectedTimeText = cruiseTime + "";
            status = ByteConverter.readShortLE(bytes, 10);
            AppLogger.log("len = " + bytes.length);
            AppLogger.log("tracktime = " + cruiseTime);
            cruiseTimeView.setContent(cruiseTime + "\u79d2");
            if (trackCount > 0)
            {
                // Any other pspType keeps the header values but leaves the list empty, and that
                // empty list is still saved and shown.
                if (pspType == 1 || pspType == 2)
                {
                    int offset = 12;
                    for (int i = 0; i < trackCount; i++)
                    {
                        trackBean = new TrackBean();
                        if (pspType == 1)
                        {
                            // Each bounds check stops parsing at the first record that does not
                            // fit, keeping the records already added.
                            if (offset + 32 > len)
                            {
                                break;
                            }
                            // only psptype 1 carries a 32-byte track name
                            String trackName = StringUtil.bytesToCString(ByteConverter.copyOfRange(bytes, 32, offset));
                            // Null or empty names are kept as they are; any other name has
                            // surrounding whitespace trimmed.
                            trackBean.name = TextUtils.isEmpty(trackName) ? trackName : trackName.trim();
                            offset += 32;
                        }

                        if (offset + 6 > len)
                        {
                            break;
                        }
                        trackBean.track_no = ByteConverter.readShortLE(bytes, offset);
                        trackBean.act = ByteConverter.readShortLE(bytes, offset + 2);
                        trackBean.n_psp = ByteConverter.readShortLE(bytes, offset + 4);
                        offset += 6;
                        // The whole preset array is checked before any of it is read; for n_psp =
                        // 3 this needs 6 more bytes past offset.
                        if (offset + trackBean.n_psp * 2 > len)
                        {
                            break;
                        }
                        List<String> prePositionList = new ArrayList<>();
                        String prePosition;
                        for (int j = 0; j < trackBean.n_psp; j++)
                        {
                            short psp = ByteConverter.readShortLE(bytes, offset);
                            offset += 2;
                            prePositionList.add(String.valueOf(psp));
                        }

                        // A track with zero presets keeps prePosition unset rather than an empty
                        // string.
                        if (prePositionList.size() > 0)
                        {
                            // Presets become a comma list, e.g. values 2, 5 and 7 give "2,5,7".
                            prePosition = StringUtil.joinStrings(prePositionList, ",");
                            trackBean.prePosition = prePosition;
                        }
                        trackBeans.add(trackBean);
                    }
                }
            }
            // camera cannot be null here, since replies only reach this listener after it was
            // registered on a non-null camera.
            ObjectBoxHelper.saveTrackBeans(trackBeans, camera.uid);
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * Out-of-range positions are ignored. When disconnected, a toast is shown and the list is
     * untouched; otherwise the record is sent and removed locally at once, without waiting for the
     * device's answer.
     */
    private void deleteTrack(int position) {
        if (position > -1 && position < trackBeans.size() )
        {
            TrackBean trackBean = trackBeans.get(position);
            if (camera == null || !camera.isConnected()) {
                ToastUtil.postToastRes(R.string.txt_network_anomaly);
                return;
            }
            if (trackBean != null) {
                sendTrack(trackBean);
            }
            trackBeans.remove(position);
            adapter.notifyDataSetChanged();
        }
    }

    private void onTrackItemClick(AdapterView parent, View view, int position, long id) {
        if (trackBeans.size() > 0 && position >= 0 && position < trackBeans.size()) {
            TrackBean trackBean = trackBeans.get(position);
        }
    }

    /**
     * 确定时间
     *
     * @param view view
     */
    private void onTimeSubmit(View view)
    {
        // The label is updated from the pick straight away, but cruiseTime itself changes only
        // when the device reports success.
        if (dialog != null)
        {
            dialog.dismiss();
        }
        cruiseTimeView.setContent(selectedTimeText + ResourceUtils.getString(R.string.second));
        // 时间有变化
        if (cruiseTime != Integer.parseInt(selectedTimeText))
        {
            sendCruiseTime(Integer.parseInt(selectedTimeText));
        }
    }

    /**
     * 时间值改变
     *
     * @param selectedIndex selectedIndex
     * @param item          item
     */
    private void onTimeSelected(int selectedIndex, String item)
    {
        // Only the item text is kept; the index is not needed because submit parses the text.
        selectedTimeText = item;
    }

    /**
     * 取消
     *
     * @param view view
     */
    private void onTimeCancel(View view)
    {
        if (dialog != null)
        {
            dialog.dismiss();
        }
    }

    @Override public void receiveIOCtrlData(int sessionChannel, byte[] bytes)
    {
        // Channel 1143 data is handed to the parser only when CameraHelper.isSuccess returns false
        // for it; parsing is posted to the main thread because it touches views.
        if (sessionChannel == 1143)
        {
            if (!CameraHelper.isSuccess(bytes))
            {
                ThreadPool.runOnMainThread(() -> handleCruiseData(bytes));
            }
        }
        else if (sessionChannel == 1)
        {
            // Channel 1 payload holds an int result type at byte 0 and an int code at byte 4, both
            // little-endian.
            int resultType = ByteConverter.readIntLE(bytes, 0);
            int resultCode = ByteConverter.readIntLE(bytes, 4);
            // 1140 is the command sent by both sendTrack and sendCruiseTime, so this branch
            // answers deletes as well as time changes.
            if (resultType == 1140)
            {
                AppLogger.log("TG#", "mDeviceSettingsInfo.deviceStatus=========result =" + resultCode);
                ToastUtil.postToastRes(resultCode == 0 ? R.string.camera_send_completed : R.string.setting_fail);
                if (resultCode == 0)
                {
                    // Commits the picked time; after a delete reply selectedTimeText still holds
                    // the last picked or parsed value, so it stays numeric.
                    cruiseTime = (short) Integer.parseInt(selectedTimeText);
                    ObjectBoxHelper.saveTrackBeans(trackBeans, camera.uid);
                    runOnUiThread(this::onSettingsUpdated);
                } else {
                    // On failure the label shows the stored cruiseTime again, as a bare number.
                    ThreadPool.runOnMainThread(() -> cruiseTimeView.setContent(String.valueOf(cruiseTime)));
                }
                return;
            }
        }
    }

    @Override public void receiveUpdateConnectStates(int i)
    {
        AppLogger.log("TG#", "===mDeviceSettingsInfo.deviceStatus = " + i);
        // Every report of state 2 re-requests cruise info, so a reconnect refreshes the list.
        if (i == 2)
        {
            ThreadPool.runOnMainThread(() -> CameraHelper.requestCruiseInfo(camera));
        }
    }

    @Override protected void onSettingsInit()
    {
    }

    @Override protected void onDestroy()
    {
        // Unregistering stops camera callbacks from reaching a destroyed activity; the back button
        // does the same before finishing.
        if (camera != null)
        {
            camera.unregisterICameraListener(this);
        }
        super.onDestroy();
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    public void onSelectionChanged() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked; any result carrying RESULT_CODE_TRACK_LIST and data is
        // treated as a track from the editor.
        if (resultCode == RESULT_CODE_TRACK_LIST && null != data)
        {
            TrackBean trackBean = data.getParcelableExtra("add_track_bean");
            if (trackBean != null)
            {
                boolean isUpdateTrackList = false;
                // Tracks are matched by track_no: a match gets the returned name and prePosition
                // (act and n_psp are left as they were), and no match appends the bean.
                for (TrackBean track : trackBeans)
                {
                    if (track.track_no == trackBean.track_no)
                    {
                        isUpdateTrackList = true;
                        track.prePosition = trackBean.prePosition;
                        track.name = trackBean.name;
                        break;
                    }
                }
                if (!isUpdateTrackList)
                {
                    trackBeans.add(trackBean);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void initView()
    {
        findViewById(R.id.ib_settings_back_toolbar).setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View view)
            {
                Intent intent = new Intent();
                // The whole list goes back to the caller as a Parcelable extra under the same
                // result code.
                intent.putExtra("device_track_bean_list", trackBeans);
                CruiseActivity.this.setResult(RESULT_CODE_TRACK_LIST, intent);
                if (camera != null)
                {
                    camera.unregisterICameraListener(CruiseActivity.this);
                }
                CruiseActivity.this.finish();
            }
        });
        findViewById(R.id.button_add).setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View view)
            {
                // The limit compares the current list size, so with maxTracks 2 and two tracks
                // listed the editor does not open.
                if (trackBeans.size() < maxTracks)
                {
                    startAddTrack();
                }
                else
                {
                    ToastUtil.postToastRes(R.string.cruise_max);
                }
            }
        });
        cruiseTimeView = findViewById(R.id.setting_cruise_time);
        cruiseTimeView.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                // The picker opens on the current stored time, not on the last unsent pick.
                showTimePicker(cruiseTime);
            }
        });

        adapter = new CruiseTrackAdapter(trackBeans, this);
        adapter.setPositionListener(this);
        ListView listView = findViewById(R.id.settings_list);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener((parent, view, position, id) -> onTrackItemClick(parent, view, position, id));
    }
    private static void onNoOp(View view) {
    }

    private void onEditClick(int index, View view) {
        startEditTrack(trackBeans.get(index));
    }

    private void onDeleteClick(int index, View view) {
        deleteTrack(index);
    }

    @Override public void onPositionClick(int position)
    {
        postTrackMenu(position);
    }

    // the menu is shown after two posts to the main thread
    private void postTrackMenu(int position)
    {
        ThreadPool.runOnMainThread(() -> runTrackMenu(position));
    }

    private void runTrackMenu(int position)
    {
        ThreadPool.runOnMainThread(() -> showTrackMenu(position));
    }

    /**
     * Title action edits, message action deletes and the negative button only closes the dialog
     * through the no-op handler.
     */
    private void showTrackMenu(int position) {
        new CommonDialogBuilder(this)
                .createDialog(com.tg.app.R.layout.dialog_custom_style3, true)
                .setTitleAction(getString(R.string.edit), view -> onEditClick(position, view))
                .setMessageAction(R.string.message_delete_selected, view -> onDeleteClick(position, view))
                .setNegativeButton(com.tg.app.R.string.cancel, CruiseActivity::onNoOp)
                .showWithBlackTitle();
    }
    /**
     * Offers 10, 20, 30 and 40. A currentTime outside these, such as the initial 0 or 15, leaves
     * the wheel on 10 while selectedTimeText keeps the current value, so submitting without
     * scrolling sends nothing.
     */
    private void showTimePicker(int currentTime)
    {
        View outerView = LayoutInflater.from(this).inflate(R.layout.dialog_whee_time, null);
        ((TextView) outerView.findViewById(R.id.tv_temperaturehumidity_title)).setText(R.string.cruise_position_setting_time);
        WheelView wv_hour = outerView.findViewById(R.id.dialog_week_time_hour);
        List<String> tpList = new ArrayList<>();
        int index = 0;
        for (int i = 0; i < 4; i++)
        {
            int tp = (i+1) * 10;
            if (tp == currentTime)
            {
                index = i;
            }
            tpList.add(String.valueOf(tp));
        }
        selectedTimeText = String.valueOf(currentTime);
        wv_hour.setItems(tpList, index);
        wv_hour.setOnItemSelectedListener((selectedIndex, item) -> onTimeSelected(selectedIndex, item));
        outerView.findViewById(R.id.dialog_week_time_cancle).setOnClickListener(view -> onTimeCancel(view));

        outerView.findViewById(R.id.dialog_week_time_submit).setOnClickListener(view -> onTimeSubmit(view));

        // When a sheet is already showing, the freshly inflated view is discarded and the open
        // sheet stays.
        if (dialog == null || !dialog.isShowing())
        {
            dialog = new ActionSheetDialog(this, R.style.ActionSheetDialogStyle);
            dialog.setContentView(outerView);
            dialog.show();
        }
    }

    /**
     * Passes the highest existing track_no (0 for an empty list) and the list size so the editor
     * can number the new track; its result returns through onActivityResult.
     */
    private void startAddTrack()
    {
        Intent intent = new Intent(CruiseActivity.this, AddCruiseActivity.class);
        intent.putExtra(KEY_UUID, uuid);
        intent.putExtra(KEY_TRACK_NO, getMaxTrackNo());
        intent.putExtra(KEY_LIST_COUNT, trackBeans.size());
        intent.putExtra(KEY_CRUISE_PSP_TYPE, pspType);
        intent.putExtra(KEY_CRUISE_TIME, cruiseTime);
        CruiseActivity.this.startActivityForResult(intent, 0);
    }

    /**
     * Example: tracks numbered 1 and 3 give 3; an empty list gives 0.
     */
    private int getMaxTrackNo()
    {
        int maxTrackNo = 0;
        for (TrackBean bean : trackBeans)
        {
            maxTrackNo = Math.max(maxTrackNo, bean.track_no);
        }
        return maxTrackNo;
    }

    /**
     * Same extras as adding, plus the bean itself; KEY_TRACK_NO still carries the list's highest
     * number, not this track's.
     */
    private void startEditTrack(@NonNull TrackBean trackBean)
    {
        Intent intent = new Intent(CruiseActivity.this, AddCruiseActivity.class);
        intent.putExtra(KEY_UUID, uuid);
        intent.putExtra(KEY_TRACK_NO, getMaxTrackNo());
        intent.putExtra(KEY_LIST_COUNT, trackBeans.size());
        intent.putExtra(KEY_CRUISE_PSP_TYPE, pspType);
        intent.putExtra(KEY_CRUISE_TIME, cruiseTime);
        intent.putExtra("add_track_bean", trackBean);
        // 编辑
        CruiseActivity.this.startActivityForResult(intent, 0);
    }

    /**
     * Builds one track record after a 12-byte header whose bytes 10–11 stay zero. Example: pspType
     * 1 with 3 presets gives 2 + 48 + 6 = 56 bytes; pspType 2 drops the name and gives 24.
     */
    private void sendTrack(@NonNull TrackBean trackBean)
    {
        if (camera != null && camera.isConnected())
        {
            byte[] trackData;
            int trackDataLen = 0;
            byte[] resultCode = ByteConverter.intToBytesLE(0);
            byte[] byteArrPsptype = ByteConverter.shortToBytesLE(pspType);
            byte[] track_act = ByteConverter.shortToBytesLE((short) 1); // 1=delete
            byte[] tracktime = ByteConverter.shortToBytesLE(cruiseTime); // 巡航间隔

            List<Integer> prePositions = trackBean.getPrePosition();
            // A mismatch is only logged; the copy loop below is bounded by both counts, so
            // unfilled preset slots stay zero.
            if (prePositions.size() != trackBean.n_psp)
            {
                AppLogger.log("list.size() != trackBean.n_psp !!!!");
            }
            int len = 2 + 48 + trackBean.n_psp * 2;
            trackDataLen = len;
            if (pspType == 2)
            {
                // 去掉track_name 32字节
                trackDataLen = len - 32;
            }
            trackData = new byte[trackDataLen];
            System.arraycopy(resultCode, 0, trackData, 0, 4);
            System.arraycopy(byteArrPsptype, 0, trackData, 4, 2);
            System.arraycopy(track_act, 0, trackData, 6, 2);
            System.arraycopy(tracktime, 0, trackData, 8, 2);

            int offset = 12;
            if (pspType == 1)
            {
                // only psptype 1 carries a 32-byte track name
                byte[] track_name;
                if (!StringUtil.isEmpty(trackBean.name))
                {
                    track_name = null;
                    try
                    {
                        // Name bytes are copied from offset 12 without padding; the rest of the
                        // 32-byte field keeps its zero fill.
                        track_name = trackBean.name.getBytes("utf-8");
                    }
                    catch (UnsupportedEncodingException e)
                    {
                        e.printStackTrace();
                    }

                    System.arraycopy(track_name, 0, trackData, offset, track_name.length);
                }
                offset += 32;
            }
            byte[] byteArrTrackNo = ByteConverter.shortToBytesLE((short) trackBean.track_no);
            System.arraycopy(byteArrTrackNo, 0, trackData, offset, 2);

            // The record's act field is written as 1, the same value as the header field at byte
            // 6.
            byteArrTrackNo = ByteConverter.shortToBytesLE((short) 1);
            System.arraycopy(byteArrTrackNo, 0, trackData, offset + 2, 2);

            byteArrTrackNo = ByteConverter.shortToBytesLE((short) trackBean.n_psp);
            System.arraycopy(byteArrTrackNo, 0, trackData, offset + 4, 2);

            for (int i = 0; i < trackBean.n_psp && i < prePositions.size(); i++)
            {
                byteArrTrackNo = ByteConverter.shortToBytesLE(prePositions.get(i).shortValue());
                System.arraycopy(byteArrTrackNo, 0, trackData, offset + 6 + i * 2, 2);
            }
            camera.sendIOCtrl(1140, trackData);
        }
        else
        {
            ToastUtil.postToastRes(R.string.txt_network_anomaly);
        }

    }

    /**
     * Sends only the 12-byte header, with trackCount in the field that sendTrack uses for act;
     * e.g. picking 30 writes 30 little-endian at bytes 8–9 and leaves bytes 10–11 zero.
     */
    private void sendCruiseTime(int time)
    {
        if (camera != null && camera.isConnected())
        {
            byte[] trackData = new byte[12];
            byte[] resultCode = ByteConverter.intToBytesLE(0);
            byte[] byteArrPsptype = ByteConverter.shortToBytesLE(pspType);
            byte[] trackCnt = ByteConverter.shortToBytesLE(trackCount);
            byte[] tracktime = ByteConverter.shortToBytesLE((short) time); // 巡航间隔

            System.arraycopy(resultCode, 0, trackData, 0, 4);
            System.arraycopy(byteArrPsptype, 0, trackData, 4, 2);
            System.arraycopy(trackCnt, 0, trackData, 6, 2);
            System.arraycopy(tracktime, 0, trackData, 8, 2);

            // The reply comes back on channel 1 as result type 1140, where cruiseTime is committed
            // or the label reverted.
            camera.sendIOCtrl(1140, trackData);
        }
        else
        {
            ToastUtil.postToastRes(R.string.txt_network_anomaly);
        }
    }
}
