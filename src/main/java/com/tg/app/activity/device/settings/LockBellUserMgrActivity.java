/*
 * Shows the lock bell users fetched from the business API for a device uuid and lets the user
 * rename one through a dialog. requestUserList fills the users list that backs the adapter.
 * Tapping a row opens LockBellUpdateUserDialogFragment, whose buttons and input are bound when its
 * view is created. A non-empty name is sent by requestUpdateUsername, and only after server
 * success is the matching local entry renamed. Both requests subscribe on the io scheduler and
 * deliver on the main thread. A failed list load toasts and closes the screen, while a failed
 * rename only toasts.
 */
package com.tg.app.activity.device.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import api.BizApiProvider;

import com.brirolin.base.toolkit.StringUtil;
import com.brirolin.base.toolkit.ThreadPool;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.activity.device.LockBellViewActivity;
import com.tg.app.adapter.LockBellUserAdapter;
import com.tg.app.fragment.LockBellUpdateUserDialogFragment;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.ToastUtil;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.http.entity.EmptyBean;
import com.tg.data.http.entity.LockBellUserBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LockBellUserMgrActivity extends DeviceSettingsBaseActivity {
    /**
     * Shared with the adapter by reference, so it is cleared and refilled rather than replaced.
     */
    private final ArrayList<LockBellUserBean> users = new ArrayList<>();
    private DeviceItem deviceItem;
    private DeviceSettingsInfo deviceSettingsInfo;
    /**
     * Assigned when a dialog view is created and read by onUpdateConfirm; null until the first
     * dialog opens.
     */
    private EditText inputText;
    private LockBellUserAdapter adapter;

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    protected void initView() {
        adapter = new LockBellUserAdapter(users, this);
        ListView userList = findViewById(R.id.user_list);
        userList.setAdapter(adapter);
        userList.setOnItemClickListener((adapterView, view, position, id) -> onUserItemClick(adapterView, view, position, id));
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature is requested before super.onCreate and setContentView, as Android
        // requires it before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideActionBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lockbell_user_mgr);
        initView();

        Intent intent = getIntent();
        deviceSettingsInfo = intent.getParcelableExtra("settings_ext_device_info");
        deviceItem = intent.getParcelableExtra("ext_device_info");
        // The load starts after initView, because onSuccess notifies the adapter created there.
        requestUserList(deviceSettingsInfo.uuid);
        setupBackToolbar();
    }

    /**
     * The user id travels as a decimal string. On success the local list is patched instead of
     * reloaded.
     */
    public void requestUpdateUsername(String uuid, int userId, String username) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", uuid);
        params.put("user_id", String.valueOf(userId));
        params.put("username", username);

        BizApiProvider.getBizApi()
                .updateLockBellUser(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<EmptyBean>() {

                    @Override
                    protected void onSuccess(EmptyBean content) {
                        updateUsername(userId, username);
                    }

                    @Override
                    protected void onServerError(int code, String errorInfo) {
                        AppLogger.i("errorInfo = " + errorInfo);
                        ToastUtil.postToastText(errorInfo);
                    }

                    @Override
                    protected void logError(String error) {
                        AppLogger.i("error = " + error);
                        ToastUtil.postToastText(error);
                    }

                });
    }

    public void requestUserList(String uuid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", uuid);

        BizApiProvider.getBizApi()
                .getLockBellUsers(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<List<LockBellUserBean>>() {

                    @Override
                    protected void onSuccess(List<LockBellUserBean> userList) {
                        AppLogger.i("content = " + userList.size());
                        // Clearing first makes each load replace the list. An empty result shows
                        // the no-user layout and hides the list.
                        users.clear();
                        if (userList.size() > 0) {
                            users.addAll(userList);
                        }
                        findViewById(R.id.no_user_linearlayout).setVisibility(users.size() == 0 ? View.VISIBLE : View.GONE);
                        findViewById(R.id.user_list).setVisibility(users.size() == 0 ? View.GONE : View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void onServerError(int code, String errorInfo) {
                        AppLogger.i("errorInfo = " + errorInfo);
                        ToastUtil.postToastText(errorInfo);
                        // Closes the screen because there are no users to show.
                        finish();
                    }

                    @Override
                    protected void logError(String error) {
                        AppLogger.i("error = " + error);
                        ToastUtil.postToastText(error);
                        finish();
                    }

                });
    }

    @Override
    protected boolean canFinish() {
        // 结果回调
        Intent data = new Intent();
        // Hands the settings info back to the caller as RESULT_OK on every exit path, then defers
        // to the base class decision.
        data.putExtra("settings_ext_device_info", deviceSettingsInfo);
        setResult(RESULT_OK, data);
        return super.canFinish();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void showUpdateDialog(@NonNull Activity activity, LockBellUserBean user) {
        final LockBellUpdateUserDialogFragment dialog = LockBellUpdateUserDialogFragment.newInstance();
        dialog.setOnViewCreatedListener(view1 -> bindUpdateDialog(user, dialog, view1));
        dialog.show(activity.getFragmentManager(), LockBellViewActivity.class.getSimpleName());
        // The soft keyboard is toggled on the main thread 200 ms after show is called.
        ThreadPool.postMainDelayed(this::showSoftInput, 200);
    }

    /**
     * Runs from the dialog's view-created listener. It stores the input field for onUpdateConfirm
     * and prefills the current name with the cursor at the end; an empty name leaves the field
     * blank.
     */
    private void bindUpdateDialog(LockBellUserBean user, LockBellUpdateUserDialogFragment dialog, View view) {
        view.findViewById(R.id.btn_pos).setOnClickListener(v -> onUpdateConfirm(user, dialog, v));
        view.findViewById(R.id.btn_neg).setOnClickListener(v -> onUpdateCancel(dialog, v));
        inputText = view.findViewById(R.id.edt_scan_qrcode_uuid);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        inputText.requestFocus();
        String username = user.getUsername();
        if (!StringUtil.isEmpty(username)) {
            inputText.setText(username);
            inputText.setSelection(inputText.length());
        }
    }

    private void showSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the current keyboard state, so it shows the keyboard when it is
        // hidden.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void hideSoftInput(View v) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * An empty name toasts and keeps the dialog open. Otherwise it sends the request, hides the
     * keyboard and dismisses; the list row changes only once the server succeeds.
     */
    private void onUpdateConfirm(LockBellUserBean user, LockBellUpdateUserDialogFragment dialog, View view1) {
        if (inputText != null) {
            String username = inputText.getText().toString();
            if (StringUtil.isEmpty(username)) {
                ToastUtil.postToastRes(R.string.change_nick_name_is_empty);
            } else {
                requestUpdateUsername(deviceSettingsInfo.uuid, user.getUserId(), username);
                hideSoftInput(view1);
                dialog.dismiss();
            }
        }
    }

    private void onUpdateCancel(LockBellUpdateUserDialogFragment dialog, View v) {
        hideSoftInput(v);
        dialog.dismiss();
    }

    private void onUserItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Ignores positions outside the list, including any tap on an empty list.
        if (users.size() > 0 && position >= 0 && position < users.size()) {
            LockBellUserBean user = users.get(position);
            AppLogger.i("userId:" + user.getUserId() + ", userName:" + user.getUsername());
            showUpdateDialog(this, user);
        }
    }

    /**
     * Renames the first entry whose id matches and stops there. If no entry matches, for example
     * after a reload, nothing changes.
     */
    private void updateUsername(int user_id, String username) {
        int len = users.size();
        for (int j = 0; j < len; j++) {
            if (user_id == users.get(j).getUserId()) {
                users.get(j).setUsername(username);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }
}
