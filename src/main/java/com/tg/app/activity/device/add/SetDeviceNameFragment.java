/*
 * Prefills a name field. On the button it sends the trimmed name, for the device id in the
 * arguments, to the name API and observes the reply on the main thread. A successful reply shows a
 * success toast and leaves the add flow, through the host listener or, when no listener is set, by
 * opening the device list and finishing the activity. A failed reply or an error only shows a
 * toast, so the user stays on this screen and can try again. The pending request is disposed when
 * the view goes.
 */
package com.tg.app.activity.device.add;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.brirolin.base.toolkit.SharedPrefsUtils;
import com.brirolin.core.backend.service.response.RxResponse;
import com.brirolin.module.device.info.DeviceInfoManager;
import com.tg.app.R;
import com.tg.app.helper.DeviceNavigator;
import com.tg.appcommon.android.ToastUtil;
import com.tg.data.http.entity.ChangeDeviceNameBean;

import addflow.AddDeviceFlowListener;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * The last step of adding a device: the user names the new device, the server stores the name
 * and the device list opens.
 */
public class SetDeviceNameFragment extends Fragment {
    private static final String ARG_DEVICE_ID = "device_id";
    private static final String ARG_DEVICE_UUID = "device_uuid";
    private static final String ARG_AUTH_STATUS = "authStatus";
    private static final String ARG_ICCID = "device_iccid";

    private AddDeviceFlowListener listener;
    private EditText nameEdit;
    private Disposable request;

    public static SetDeviceNameFragment newInstance(long deviceId, String uuid, int authStatus, String iccid) {
        SetDeviceNameFragment fragment = new SetDeviceNameFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_DEVICE_ID, deviceId);
        args.putString(ARG_DEVICE_UUID, uuid);
        args.putInt(ARG_AUTH_STATUS, authStatus);
        args.putString(ARG_ICCID, iccid);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(AddDeviceFlowListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_set_device_name, container, false);
        nameEdit = root.findViewById(R.id.edt_set_device_name);
        // The suggestion is the camera word and the next device number, e.g. "Camera3".
        int num = SharedPrefsUtils.getInt(getContext(), "pre_device_num", 0) + 1;
        // With nothing stored under "pre_device_num" the count is 0, so the first suggestion ends
        // in 1.
        nameEdit.setText(getString(R.string.camera) + num);
        root.findViewById(R.id.btn_set_device_name_done).setOnClickListener(v -> saveName());
        return root;
    }

    /**
     * An empty name is sent as the camera word. Only a stored name ends the add flow.
     */
    private void saveName() {
        // Trimmed, so a name of only spaces counts as empty and is replaced by the camera word.
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            name = getString(R.string.camera);
        }
        // The long id is sent as its decimal string; for example, 1024 is sent as "1024".
        long deviceId = requireArguments().getLong(ARG_DEVICE_ID);
        // request holds only the subscription from the most recent tap.
        request = DeviceInfoManager.getNameApi().changeName(String.valueOf(deviceId), name)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onNameSaved, t -> ToastUtil.postToastRes(R.string.device_name_changed_failure));
    }

    private void onNameSaved(RxResponse<ChangeDeviceNameBean> response) {
        // The reply has arrived, so its subscription is disposed here.
        if (request != null) {
            request.dispose();
        }
        // A reply that arrives after the fragment has left its activity is dropped, because
        // requireActivity would throw an IllegalStateException once the fragment is detached.
        if (!isAdded()) {
            return;
        }
        // A null response and one with isSuccess false both count as a failure, just like an error
        // from the stream.
        if (response == null || !response.isSuccess) {
            ToastUtil.postToastRes(R.string.device_name_changed_failure);
            return;
        }
        ToastUtil.postToastRes(R.string.setting_success);
        // The host chooses the next screen; without a host, the fragment opens the device list and
        // closes its own activity.
        if (listener != null) {
            listener.navigateToDeviceList(false);
        } else {
            DeviceNavigator.openDeviceListActivity(requireActivity());
            requireActivity().finish();
        }
    }

    @Override
    public void onDestroyView() {
        // Disposing here drops a reply that is still in flight, so onNameSaved does not run for a
        // destroyed view.
        if (request != null) {
            request.dispose();
        }
        super.onDestroyView();
    }
}
