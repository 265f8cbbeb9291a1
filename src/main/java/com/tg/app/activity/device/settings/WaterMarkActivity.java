/*
 * Shows and edits a camera's on-screen text watermark: a switch for whether it is shown, and a
 * popup for its text. The OSD config arrives as an intent extra, and the camera is looked up or
 * created through CameraHub. This activity is registered as the camera's listener while resumed.
 * Edits are checked against the device's byte limit and character encoding, packed into an OsdItem
 * and sent with sendIOCtrl. Only a zero result, delivered to receiveIOCtrlData and moved to the
 * main thread, copies the pending text into osdConfig and the views; canFinish hands the config
 * back to the caller.
 */
package com.tg.app.activity.device.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zaldefen.view.SettingItemSwitchView;
import com.zaldefen.view.SettingItemTextView;
import com.zaldefen.view.BasePopupWindow;
import com.brirolin.base.toolkit.StringUtil;
import com.brirolin.base.toolkit.ThreadPool;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.DeviceManager;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.camera.Camera;
import com.tg.appcommon.android.ByteConverter;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.ResourceUtils;
import com.tg.appcommon.android.ToastUtil;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.http.entity.GetOsdRespBean;
import com.tg.data.http.entity.OsdItem;
import com.tg.data.http.entity.SetOsdReqBean;
import com.tg.data.media.OnICameraListener;

public class WaterMarkActivity extends DeviceSettingsBaseActivity implements OnICameraListener {
    private TextView waterMarkTextView;
    private SettingItemSwitchView waterMarkSwitch;
    private SettingItemTextView textSettingItem;
    private DeviceItem deviceItem;
    private Camera camera;
    /**
     * Switch state after the latest click; when the camera is offline it is flipped back to the
     * state before the click.
     */
    private boolean waterMarkEnabled;
    /**
     * Text carried by the last request, held until the device replies; onSetResult writes it into
     * osdConfig and the views only on success.
     */
    private String waterMarkText;
    private BasePopupWindow popup;
    private EditText editText;
    /**
     * Limit on the encoded byte length, not the character count, enforced while typing in the
     * popup.
     */
    private int maxTextLength;
    /**
     * Encoding code passed to StringUtil; the mapping is logged in onBindView (0 US-ASCII, 1
     * UTF-8, 2 GB2312, 3 GBK).
     */
    private int charEncoding;
    public static final String EXTRA_OSD_CONFIG_DATA = "osd_config_data";

    /**
     * May stay null for the whole session if the intent lacks the extra; canFinish returns it to
     * the caller.
     */
    public GetOsdRespBean osdConfig;
    /**
     * Item carried by the last request; updateOsdItemList merges it into osdConfig once the device
     * confirms.
     */
    private OsdItem currentOsdItem;
    public static final String TAG = "WaterMarkActivityTAG";

    /**
     * An open index of -1 means no item is open, which this screen treats as a hidden watermark;
     * callers must ensure osdConfig is non-null.
     */
    private boolean isWaterMarkHidden() {
        return osdConfig.open == -1;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // getIntentData must run before initView, because initView reads osdConfig.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_water_mark);
        hideActionBar();
        getIntentData();
        initView();
        setupBackToolbar();
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    private void getIntentData() {
        // The camera is first resolved from the settings info; connectCamera may then replace it
        // using deviceItem.
        DeviceSettingsInfo deviceExtraInfo = getIntent().getParcelableExtra("settings_ext_device_info");
        if (deviceExtraInfo == null) {
            camera = null;
        } else {
            camera = CameraHub.getInstance().findCamera(deviceExtraInfo.uuid);
        }
        deviceItem = getIntent().getParcelableExtra("ext_device_info");
        osdConfig = getIntent().getParcelableExtra(EXTRA_OSD_CONFIG_DATA);
        // A missing config or a non-positive limit falls back to 32 bytes, e.g. nMaxTextLength 0
        // gives 32.
        if (osdConfig != null && osdConfig.nMaxTextLength > 0) {
            maxTextLength = osdConfig.nMaxTextLength;
        } else {
            maxTextLength = 32;
        }

        // 2 = GB2312
        charEncoding = osdConfig == null ? 2 : osdConfig.eCharEncoding;

        // Runs last so that deviceItem has already been read.
        connectCamera();
    }

    @Override
    public void initView() {
        modifyToolBar(R.string.txt_sod_watermark);
        textSettingItem = findViewById(R.id.rl_settings_notification_settings);
        waterMarkTextView = findViewById(R.id.tv_water_mark);
        waterMarkSwitch = findViewById(R.id.rl_settings_water_mark);

        if (osdConfig != null) {
            // 是否显示
            waterMarkSwitch.setChecked(!isWaterMarkHidden());
            if (!StringUtil.isEmpty(osdConfig.text)) {
                waterMarkTextView.setText(osdConfig.text);
                textSettingItem.setContent(osdConfig.text);
                textSettingItem.setContentTextColor(getResources().getColor(R.color.device_add_type_description_color));
            }

        }


        bindClickListeners();

        // Recomputed after the block above and overrides its switch state; with a null config the
        // switch is off and both text views are hidden.
        boolean isShowWaterMark = osdConfig != null && !isWaterMarkHidden();
        waterMarkTextView.setVisibility(isShowWaterMark ? View.VISIBLE : View.GONE);
        textSettingItem.setVisibility(!isShowWaterMark ? View.GONE : View.VISIBLE);
        waterMarkSwitch.setChecked(isShowWaterMark);
    }

    private void bindClickListeners() {
        textSettingItem.setOnClickListener(v -> onTextSettingClicked(v));
        waterMarkSwitch.setOnClickListener(v -> onSwitchClicked(v));
    }

    private void onTextSettingClicked(View v) {
        showEditPopup();
    }

    private void showEditPopup() {
        (popup = new BasePopupWindow(){
            @Override
            protected void onInflated(@NonNull View view) {
                view.findViewById(R.id.btn_pos).setOnClickListener(v -> onConfirmClicked(v));
                view.findViewById(R.id.btn_neg).setOnClickListener(v -> onCancelClicked(v));
                popup.setOnDismissListener(() -> dismissPopup());
            }

            private void dismissPopup() {
                popup.handleDismiss(WaterMarkActivity.this);
            }

            /**
             * 取消按钮点击
             *
             * @param v view
             */
            private void onCancelClicked(View v) {
                popup.dismiss();
            }

            /**
             * 确定按钮点击
             *
             * @param v view
             */
            private void onConfirmClicked(View v) {
                // Empty input skips both checks and still reaches saveWaterMarkText, which can
                // clear an existing watermark.
                String uuidStr = editText.getText().toString();
                if (!TextUtils.isEmpty(uuidStr)) {
                    if (StringUtil.containsEmoji(uuidStr)) {
                        ToastUtil.postToastRes(R.string.not_support_encoding_with_your_enter);
                        return;
                    }
                    // A second check, against charEncoding; failing either check shows the same
                    // toast and leaves the popup open.
                    if (!StringUtil.canRoundTripEncoding(editText.getText().toString(), charEncoding)) {
                        ToastUtil.postToastRes(R.string.not_support_encoding_with_your_enter);
                        return;
                    }
                }
                saveWaterMarkText(editText.getText().toString());
                // Dismisses as soon as the request is sent; the views change only when the device
                // reply arrives.
                popup.dismiss();
            }

            @Override
            protected void onBindView(@NonNull View view) {
                editText = view.findViewById(R.id.edt_scan_qrcode_uuid);
                // Prefills the editor with the current text unless the view is showing the
                // placeholder prompt, so the prompt is never edited as content.
                if (!ResourceUtils.getString(R.string.txt_please_input_water_mark_content).equals(waterMarkTextView.getText().toString())) {
                    editText.setText(waterMarkTextView.getText());
                }

                Log.i(TAG, "init edit-text: currentCharEncoding(): " + charEncoding);
                Log.i(TAG, "init edit-text:     CHAR_ENCODING_US_ASCII = 0");
                Log.i(TAG, "init edit-text:     CHAR_ENCODING_UTF8     = 1");
                Log.i(TAG, "init edit-text:     CHAR_ENCODING_GB2312   = 2");
                Log.i(TAG, "init edit-text:     CHAR_ENCODING_GBK      = 3");
                Log.i(TAG, "init edit-text: maxTextByteLength: " + maxTextLength);

                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable editableS) {
                        if (editableS != null && editableS.toString() != null) {
                            // The byte count uses the trimmed text, so leading and trailing spaces
                            // do not count toward the limit; a null encoding result leaves the
                            // input unchanged.
                            String incorrectText = editableS.toString().trim();
                            byte[] bytes = StringUtil.encodeToBytes(incorrectText, charEncoding);
                            if (bytes == null) {
                                return;
                            }
                            Log.i(TAG, "afterTextChanged: bytes length: " + bytes.length);
                            Log.i(TAG, "afterTextChanged: max length: " + maxTextLength);

                            // 0 = US-ASCII
                            boolean containsChineseUnderAscii = (charEncoding == 0)
                                    && StringUtil.containsChinese(incorrectText);

                            Log.i(TAG, "afterTextChanged: containsChineseUnderAscii = " + containsChineseUnderAscii);

                            if (bytes.length > maxTextLength || containsChineseUnderAscii) {
                                // Removes the one code point just before the caret. Example with
                                // ASCII and a limit of 32: typing a 33rd character at the end
                                // gives selectionStart 33, codePointIndex 33 and offset 32, and
                                // delete(32, 33) drops it. A surrogate pair before the caret is
                                // stepped over as one code point, so it is removed whole. The
                                // delete re-enters this watcher, which trims again while the text
                                // is still too long.
                                try {
                                    final int selectionStart = editText.getSelectionStart();
                                    final String fullText = editableS.toString();
                                    final int codePointIndex = fullText.codePointCount(0, selectionStart);
                                    final int offset = fullText.offsetByCodePoints(0, codePointIndex - 1);
                                    Log.i(TAG, "afterTextChanged: selectionStart: " + selectionStart);
                                    Log.i(TAG, "afterTextChanged: codePoint: " + codePointIndex);
                                    Log.i(TAG, "afterTextChanged: offset: " + offset);
                                    Log.i(TAG, "afterTextChanged: total.length: " + editableS.length());
                                    if (offset >= 0 && offset < editableS.length()) {
                                        Log.e(TAG, "afterTextChanged: delete before: " + editableS);
                                        editableS.delete(offset, selectionStart);
                                        Log.e(TAG, "afterTextChanged: delete after: " + editableS);
                                    } else {
                                        Log.e(TAG, "afterTextChanged: failed to delete because offset error !");
                                    }
                                } catch (Throwable t) {
                                    Log.e(TAG, "afterTextChanged: error = " + t.toString());
                                }

                            }
                        }

                    }
                });
            }
        }).show(this, R.layout.water_mark_pop, findViewById(R.id.rl_bkg), Gravity.BOTTOM);
    }

    private void onSwitchClicked(View v) {
        // Reads the switch as the requested state; when offline, both the switch and the field are
        // flipped back before the views are updated.
        waterMarkEnabled = waterMarkSwitch.isChecked();
        boolean cameraOnline = DeviceManager.getInstance().isCameraOnline(camera);

        if (!cameraOnline) {
            ToastUtil.postToastRes(R.string.txt_network_anomaly);
            waterMarkSwitch.setChecked(!waterMarkEnabled);
            waterMarkEnabled = !waterMarkEnabled;
        }
        waterMarkTextView.setVisibility(waterMarkEnabled ? View.VISIBLE : View.GONE);
        textSettingItem.setVisibility(!waterMarkEnabled ? View.GONE : View.VISIBLE);
        waterMarkSwitch.setChecked(waterMarkEnabled);

        // A request is sent only when online and the config has a text item index; otherwise only
        // the views change.
        if (cameraOnline && osdConfig != null && osdConfig.txtIndex > -1) {
            setOsdEnabled(waterMarkEnabled);
        }
    }


    /**
     * Reuses the cached camera for the device uuid or creates one from a basic copy, then
     * registers this activity so replies reach receiveIOCtrlData.
     */
    private void connectCamera() {
        if (deviceItem != null) {
            camera = CameraHub.getInstance().findCamera(deviceItem.uuid);
            if (camera == null) {
                camera = CameraHub.getInstance().createCamera(DeviceItem.createBasicDevice(deviceItem));
            }
        }

        if (camera != null) {
            camera.registerICameraListenerAndConnect(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is registered while the screen is resumed and removed in onPause, so
        // replies arriving while paused are not handled here.
        if (camera != null) {
            camera.registerICameraListenerAndConnect(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            camera.unregisterICameraListener(this);
        }
    }

    @Override
    public void receiveUpdateConnectStates(int i) {
        AppLogger.d("state = " + i);
    }

    @Override
    public void receiveIOCtrlData(int type, byte[] data) {
        // Type 1 replies carry the result code as a little-endian int at byte offset 4, so data
        // must hold at least 8 bytes.
        switch (type) {
            case 1:
                int result = ByteConverter.readIntLE(data, 4);
                AppLogger.d("TCI_CMD_SET_IPCONFIG_REQ" + result);
                postSetResult(result);
        }
    }

    private void postSetResult(final int result) {
        // Replies may arrive off the main thread, and onSetResult touches views.
        ThreadPool.runOnMainThread(() -> onSetResult(result));
    }

    private void onSetResult(int result) {
        // Non-zero results are ignored: osdConfig and the views keep the previous text.
        switch (result) {
            case 0:
                if (osdConfig != null) {
                    osdConfig.text = waterMarkText;
                    updateOsdItemList();
                }
                // An empty confirmed text shows the input prompt in the alert colour instead of a
                // blank value.
                if (StringUtil.isEmpty(waterMarkText)) {
                    waterMarkTextView.setText(R.string.txt_please_input_water_mark_content);
                    textSettingItem.setContent(R.string.txt_please_input_water_mark_content);
                    textSettingItem.setContentTextColor(getResources().getColor(R.color.alert_sound_custom_text_time_alert_color));
                } else {
                    waterMarkTextView.setText(waterMarkText);
                    textSettingItem.setContent(waterMarkText);
                    textSettingItem.setContentTextColor(getResources().getColor(R.color.device_add_type_description_color));
                }

                break;
        }
    }

    /**
     * Matches by itemId and copies len and flags. Flags 2 means hidden, giving open = -1; anything
     * else makes that item's index the open one. An unmatched item is appended as the open one.
     */
    private void updateOsdItemList() {
        // Relies on currentOsdItem having been set by saveWaterMarkText or setOsdEnabled before
        // the request was sent.
        short itemId = currentOsdItem.itemId;
        for (int j = 0; j < osdConfig.items.size(); j++) {
            if (osdConfig.items.get(j).itemId == itemId) {
                osdConfig.items.get(j).len = currentOsdItem.len;
                osdConfig.items.get(j).flags = currentOsdItem.flags;
                if (currentOsdItem.flags == 2)
                    osdConfig.open = -1;
                else
                    osdConfig.open = j;
                return;
            }
        }

        osdConfig.items.add(currentOsdItem);
        osdConfig.open = osdConfig.items.size() - 1;
    }

    @Override
    protected boolean canFinish() {
        // Hands the possibly updated config back as the result so the caller sees confirmed edits;
        // returning true lets the screen close.
        Intent intent = new Intent();
        intent.putExtra(EXTRA_OSD_CONFIG_DATA, osdConfig);
        setResult(Activity.RESULT_OK, intent);
        return true;
    }

    private void saveWaterMarkText(String text) {
        if (!DeviceManager.getInstance().isCameraOnline(camera)) {
            ToastUtil.postToastRes(R.string.txt_network_anomaly);
            return;
        }

        // Example: empty input while no watermark text exists sends nothing.
        if (StringUtil.isEmpty(text) && (osdConfig == null || StringUtil.isEmpty(osdConfig.text))) {
            // 输入为空且当前没有水印内容, 无需设置
            return;
        }

        if (!StringUtil.isEmpty(text)) {
            text = text.trim();
        }

        AppLogger.d("text == " + text);
        // For a hidden watermark or no config, a new item is built; its id is 0 without config or
        // items, otherwise a unique id from the config.
        if (osdConfig == null || isWaterMarkHidden()) {
            currentOsdItem = new OsdItem();
            currentOsdItem.itemId = osdConfig == null || osdConfig.items == null ? 0 : osdConfig.getUniqueItemId();
        } else {
            // Unchanged text returns before any request is built.
            if (StringUtil.equalsNullSafe(text, osdConfig.text)) {
                // 内容没有修改, 不做任何操作
                return;
            }

            // Reuses the open item in place, so its fields change before the device answers; flags
            // 0 marks it as shown.
            currentOsdItem = osdConfig.items.get(osdConfig.open);
            currentOsdItem.flags = 0;
        }


        // The two branches differ only in the encoding: the config's encoding, or 2 when there is
        // no config.
        if (osdConfig != null && !isWaterMarkHidden()) {
            currentOsdItem.data = StringUtil.encodeToBytes(text, osdConfig.eCharEncoding);
            currentOsdItem.len = currentOsdItem.data == null ? 0 : currentOsdItem.data.length;
            currentOsdItem.text = text;
        } else {
            currentOsdItem.data = StringUtil.encodeToBytes(text, osdConfig == null ? 2 : osdConfig.eCharEncoding);
            currentOsdItem.len = currentOsdItem.data == null ? 0 : currentOsdItem.data.length;
            currentOsdItem.text = text;
        }

        if (currentOsdItem.data != null) {
            String result = StringUtil.detectCharset(currentOsdItem.data);
            AppLogger.d("1 == + code " + result);
        }
        // Stored before sending so that onSetResult can apply it when the device confirms.
        waterMarkText = text;
        camera.sendIOCtrl(884, SetOsdReqBean.parseContent(currentOsdItem));
    }

    private void setOsdEnabled(boolean enabled) {
        // Selects the item by txtIndex rather than open; flags 0 shows the item and 2 hides it.
        currentOsdItem = osdConfig.items.get(osdConfig.txtIndex);
        currentOsdItem.flags = enabled ? (short)0 : (short)2;
        // Keeps the current text as pending, so a success reply changes only visibility and item
        // flags, not the text.
        waterMarkText = osdConfig.text;
        camera.sendIOCtrl(884, SetOsdReqBean.parseContent(currentOsdItem));
    }
}
