/*
 * Shows a password dialog for a lock doorbell in which digits are typed on an in-dialog numeric
 * grid instead of the system keyboard, then reports the password and later prompts through
 * PasswordListener. showDialog builds a fresh dialog fragment, and that fragment's view callback
 * wires up every view. onPwdResult is called afterwards with the lock's answer and shows an opened
 * state, a timeout dialog or a retry dialog. The typed digits are kept in inputPassword and copied
 * into the text field after every key press. tryCount counts retries across dialogs and is reset
 * to zero only when a result of 0 arrives.
 */
package com.tg.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.base.KeyboardAdapter;
import com.zaldefen.view.VirtualKeyboardView;
import com.brirolin.base.toolkit.StringUtil;
import com.brirolin.base.toolkit.ThreadPool;
import com.brirolin.module.device.lock.R;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.PermissionGuide;
import com.tg.appcommon.android.ResourceUtils;
import com.tg.data.bean.DeviceItem;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LockBellPwdView {
    /**
     * Result code for onPwdResult meaning the lock did not answer in time; 0 means opened and any
     * other value is treated as a failure.
     */
    public static final int RESULT_TIMEOUT = 99;
    /**
     * With tryCount at 0, 1 or 2 a failure offers a retry; once three retries have been counted,
     * the next failure shows the try-limit dialog instead.
     */
    private static final int MAX_RETRY_COUNT = 3;
    private VirtualKeyboardView keyboardView;
    private GridView keyboardGrid;
    private PasswordListener listener;
    private DeviceItem deviceItem;
    private Activity activity;
    private PwdDialogFragment dialogFragment;
    /**
     * Twelve key maps indexed by grid position, each holding its label under "name"; built by
     * initKeyItems and read by onKeyboardItemClick.
     */
    private ArrayList<Map<String, String>> keyItems;
    private ImageView closeButton;
    private ImageView stateIcon;
    private TextView stateInfoText;
    private Button nextButton;
    private View hintPanel;
    private View actionPanel;
    private EditText passwordInput;

    private int tryCount = 0;
    /**
     * Digits typed on the grid, at most eight; cleared on submit, on close and when an empty field
     * gains focus.
     */
    private String inputPassword = "";

    /**
     * Positions 0 to 8 get labels 1 to 9, position 10 gets 0, and positions 9 and 11 get empty
     * labels; onKeyboardItemClick depends on exactly this layout.
     */
    private void initKeyItems() {
        keyItems = new ArrayList<>();
        for (int i = 1; i < 13; i++) {
            Map<String, String> item = new HashMap<>();
            if (i < 10) {
                item.put("name", String.valueOf(i));
            } else if (i == 10) {
                item.put("name", "");
            } else if (i == 11) {
                item.put("name", String.valueOf(0));
            } else if (i == 12) {
                item.put("name", "");
            }
            keyItems.add(item);
        }
    }

    /**
     * Runs from the fragment's view callback, so every view field assigned here stays null until
     * the dialog has inflated its content.
     */
    private void showDialogView(Activity activity, View contentView) {
        initKeyboard(activity, contentView);
        closeButton = contentView.findViewById(R.id.img_close);
        stateIcon = contentView.findViewById(R.id.iv_icon_lock_state);
        stateInfoText = contentView.findViewById(R.id.tv_lockbell_state_info);
        closeButton.setOnClickListener(view -> clearAndDismiss(view));
        nextButton = contentView.findViewById(R.id.btn_scan_qrcode_next);
        nextButton.setEnabled(false);
        hintPanel = contentView.findViewById(R.id.view1);
        actionPanel = contentView.findViewById(R.id.view2);
        passwordInput = contentView.findViewById(R.id.edt_scan_qrcode_uuid);
        // 设置不调用系统键盘
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Turns off the soft keyboard on focus for this field through reflection; if the call
        // throws, the exception is printed and only the window-level hidden mode set above stays
        // in effect.
        try {
            Class<EditText> cls = EditText.class;
            Method setSoftInputShownOnFocus;
            setSoftInputShownOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
            setSoftInputShownOnFocus.setAccessible(true);
            setSoftInputShownOnFocus.invoke(passwordInput, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        passwordInput.setOnFocusChangeListener(this::onInputFocusChanged);
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Six or more characters enable confirm: after five digits the button stays grey,
                // and the sixth turns it on with the selected colour.
                if (s.toString().length() > 5) {
                    nextButton.setEnabled(true);
                    nextButton.setTextColor(ResourceUtils.getResources().getColor(R.color.drive_btn_record_selected));
                } else {
                    nextButton.setEnabled(false);
                    nextButton.setTextColor(Color.parseColor("#8B9FBC"));
                }
            }
        });
        nextButton.setOnClickListener(this::onConfirmClick);
    }

    private void initKeyboard(Context context, View contentView) {
        keyboardView = contentView.findViewById(R.id.virtualKeyboardView);
        keyboardGrid = keyboardView.getGridView();
        initKeyItems();
        KeyboardAdapter adapter = new KeyboardAdapter(context, keyItems);
        keyboardGrid.setAdapter(adapter);
        keyboardGrid.setOnItemClickListener((adapterView, view, pos, id) -> onKeyboardItemClick(adapterView, view, pos, id));
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void onPwdResult(@NonNull Activity activity, int result) {
        AppLogger.print("setPwdResult result = " + result);
        this.activity = activity;
        if (result == RESULT_TIMEOUT) {
            dismissDialog();
            PermissionGuide.showConfirmDialog(activity, R.layout.dialog_custom_style2, R.string.txt_lock_faild_timecout, 0, R.string.sure, this::onTimeoutSure, this::onTimeoutCancel);
        } else if (result == 0) {
            showOpenedState();
            tryCount = 0;
            ThreadPool.postMainDelayed(this::resetToPasswordPrompt, 2000);
        } else {
            dismissDialog();
            // tryCount grows only in retryShowDialog, so this branch is reached on the failure
            // that follows the third retry.
            if (tryCount >= MAX_RETRY_COUNT) {
                PermissionGuide.showConfirmDialog(activity, R.layout.dialog_custom_style2, R.string.txt_lock_faild_try_tip, 0, R.string.sure, this::onTryTipSure, this::onTryTipCancel);
            } else {
                // Updates the caller's prompt first, then offers retry, which reopens the dialog,
                // or cancel, which resets the prompt.
                notifyPassword(ResourceUtils.getString(R.string.doorlock_call_unlock));
                PermissionGuide.showConfirmDialog(activity, R.layout.dialog_custom_style2, R.string.txt_lock_faild, R.string.car_local_error_retry, R.string.cancel, this::onRetryClick, this::onFailCancel);
            }
        }
    }

    /**
     * Does nothing before showDialog has created a fragment, and only reaches the dialog of the
     * most recent showDialog call.
     */
    public void setDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        if (dialogFragment != null) {
            dialogFragment.getDialog().setOnDismissListener(listener);
        }
    }

    public void dismissDialog() {
        AppLogger.print("dismissDialogFragment");
        // Dismisses only when a dialog exists and is showing, so calling it twice or before
        // showDialog has no effect.
        if (dialogFragment != null && dialogFragment.getDialog() != null && dialogFragment.getDialog().isShowing()) {
            dialogFragment.dismiss();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void retryShowDialog() {
        // Counts the retry before the dialog is rebuilt; the MAX_RETRY_COUNT check in onPwdResult
        // reads this count.
        tryCount++;
        showDialog(activity);
    }

    private void onRetryClick(View view) {
        retryShowDialog();
    }

    private void onFailCancel(View view) {
        notifyPassword(ResourceUtils.getString(R.string.txt_password_lock));
    }

    private void onTimeoutSure(View view) {
        notifyPassword(ResourceUtils.getString(R.string.txt_password_lock));
    }

    private void onTimeoutCancel(View view) {
        notifyPassword(ResourceUtils.getString(R.string.txt_password_lock));
    }

    private void resetToPasswordPrompt() {
        dismissDialog();
        notifyPassword(ResourceUtils.getString(R.string.txt_password_lock));
    }

    /**
     * Swaps the input controls for the status panels; showLockingState does the same with a
     * different icon and text.
     */
    private void showOpenedState() {
        nextButton.setVisibility(View.GONE);
        passwordInput.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
        hintPanel.setVisibility(View.VISIBLE);
        actionPanel.setVisibility(View.VISIBLE);
        stateIcon.setImageResource(R.drawable.ic_brirolin_global_icon_unlock_password_blue);
        stateInfoText.setText(R.string.txt_status_lock_opened);
    }

    private void showLockingState() {
        nextButton.setVisibility(View.GONE);
        passwordInput.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
        hintPanel.setVisibility(View.VISIBLE);
        actionPanel.setVisibility(View.VISIBLE);
        stateIcon.setImageResource(R.drawable.ic_brirolin_global_icon_input_password_blue);
        stateInfoText.setText(R.string.txt_status_door_locking);
    }

    private void onTryTipCancel(View view) {
        notifyPassword(ResourceUtils.getString(R.string.txt_password_lock));
    }

    private void onTryTipSure(View view) {
        notifyPassword(ResourceUtils.getString(R.string.txt_password_lock));
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void showDialog(@NonNull Activity activity) {
        this.activity = activity;
        // Each call makes a new fragment, and only the latest is kept for dismissDialog and
        // setDismissListener.
        dialogFragment = PwdDialogFragment.create();
        dialogFragment.setViewListener(view -> showDialogView(activity, view));
        dialogFragment.show(activity.getFragmentManager(), "LockBellViewActivity");
        // Focus is requested after 500 ms because passwordInput is only assigned once the view
        // callback has run; focusInput skips it while the field is still null.
        ThreadPool.postMainDelayed(this::focusInput, 500);
    }


    private void onConfirmClick(View view) {
        // The locking state shows even without a listener, but the password is sent, the grid
        // hidden and the buffer cleared only when a listener is set.
        showLockingState();
        if (listener != null) {
            String pwd = passwordInput.getText().toString();
            listener.onPasswordSubmitted(pwd);
            keyboardView.setVisibility(View.GONE);
            inputPassword = "";
        }
    }

    private void focusInput() {
        if (passwordInput != null) {
            passwordInput.requestFocus();
        }
    }

    /**
     * Gaining focus brings up the grid; an empty field also loses its hint and has the buffer
     * reset.
     */
    private void onInputFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            String text = passwordInput.getText().toString();
            keyboardView.setFocusable(true);
            keyboardView.setFocusableInTouchMode(true);
            keyboardView.setVisibility(View.VISIBLE);
            if (StringUtil.isEmpty(text)) {
                passwordInput.setText("");
                passwordInput.setHint("");
                inputPassword = "";
            }

        }
    }

    public void setListener(PasswordListener listener) {
        this.listener = listener;
    }

    public void setDeviceItem(DeviceItem deviceItem) {
        this.deviceItem = deviceItem;
    }

    private void onKeyboardItemClick(AdapterView<?> adapter, View view, int pos, long id) {
        AppLogger.print("position = " + pos);
        String name = keyItems.get(pos).get("name");
        AppLogger.print("val = " + name);
        // Positions 0 to 8 and 10 append a digit, position 11 removes the last one, and position 9
        // only rewrites the field; for example, a buffer of 12345678 ignores further digits.
        if (pos < 11 && pos != 9) {
            if (inputPassword.length() < 8) {
                inputPassword = inputPassword + name;
            }
        } else if (pos == 11) {
            if (inputPassword.length() > 0) {
                inputPassword = inputPassword.substring(0, inputPassword.length() - 1);
            }
        }

        passwordInput.setText(inputPassword);
        // Puts the cursor back at the end after the text is replaced.
        passwordInput.setSelection(passwordInput.length());
    }

    private void clearAndDismiss(View view) {
        inputPassword = "";
        dialogFragment.dismiss();
    }

    private void notifyPassword(String notification) {
        if (listener != null) {
            listener.onPromptChanged(notification);
        }
    }

    /**
     * onPasswordSubmitted receives the raw field text; onPromptChanged receives localized prompt
     * strings for the caller to show.
     */
    public interface PasswordListener {
        void onPasswordSubmitted(String password);

        void onPromptChanged(String prompt);
    }
}
