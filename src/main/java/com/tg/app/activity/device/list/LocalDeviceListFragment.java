/*
 * Shows the devices saved in the local ObjectBox store, reusing the base device list screen with
 * its search, toolbar, message and display controls hidden and a compact adapter. loadData
 * replaces the in-memory list with the stored records; it runs on every resume, after a device is
 * deleted, and from refreshList. Opening a device goes ahead only when the phone has no known
 * Wi-Fi name or its Wi-Fi name equals the device uuid; otherwise a dialog offers to delete the
 * record. Back presses and the menu button both finish the hosting activity.
 */
package com.tg.app.activity.device.list;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirolin.base.toolkit.WifiAp;
import com.brirolin.base.toolkit.WifiHelper;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.activity.device.add.AddFragmentTabActivity;
import com.tg.app.util.LocalThumbnailUtils;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.appcommon.android.CommonDialogBuilder;
import com.tg.data.bean.DeviceItem;

import java.util.List;

import io.objectbox.Box;

/**
 * 设备列表
 */
public class LocalDeviceListFragment extends DeviceListBaseFragment {
    private static final String TAG = "LocalDeviceListFragment";

    /**
     * show play local device fail dialog
     */
    @SuppressLint("StringFormatInvalid")
    private void showPlayFailDialog(final int position, final DeviceItem deviceItem) {
        // The dialog message includes the device uuid. The confirm button is a no-op, and the
        // delete button removes the stored record.
        CommonDialogBuilder builder = new CommonDialogBuilder(getActivity());
        builder.withCustomLayout()
                .setTitle(R.string.local_play_fail)
                .setMessage(String.format(getString(R.string.local_play_fail_msg), deviceItem.uuid))
                .setPositiveButton(R.string.confirm, LocalDeviceListFragment::onDialogConfirm)
                .setNegativeButton(getString(R.string.local_device_delete), view -> deleteDevice(deviceItem, view))
                .showWithBlackTitle();
    }

    /**
     * Removes the stored record by id and the thumbnail by uuid, then reloads so the list no
     * longer shows the device.
     */
    private void deleteDevice(DeviceItem deviceItem, View view) {
        DeviceItem searchDevice = deviceItem;
        long id = searchDevice.id;
        ObjectBoxUtil.getDeviceItemBox().remove(id);
        LocalThumbnailUtils.getInstance().delete(searchDevice.uuid);
        loadData();
    }

    //----------------- live cycle

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Set before super.onCreateView, so it is already in place while the base view is built.
        hideExtras = true;
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // The menu button shows a back icon because toggleDrawer here finishes the activity.
        drawMenuButton.setBackgroundResource(R.mipmap.icon_device_list_back);

        adapter.setCompact(true);

        // 不支持搜索
        searchEdit.setVisibility(View.GONE);
        RelativeLayout customerToolbar = (RelativeLayout) findView(R.id.rl_customer_toolbar);
        // The toolbar is looked up and null-checked, so a layout without it is tolerated.
        if (customerToolbar != null)
            customerToolbar.setVisibility(View.GONE);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up devices saved while this screen was in the
        // background.
        loadData();
    }

    @Override
    protected void initListeners() {
        messageButton.setVisibility(View.GONE);
        displayButton.setVisibility(View.GONE);
        
        // The message and display buttons are hidden before the adapter is set up.
        setupListAdapter();
    }

    @Override
    public void loadData() {
        // No store (its native library failed to load): no local device is kept.
        Box<DeviceItem> box = ObjectBoxUtil.getDeviceItemBox();
        // When there is no store, deviceItems1 is null, which is handled the same way as an empty
        // result.
        final List<DeviceItem> deviceItems1 = box == null ? null : box.query().build().find();
        if (deviceItems1 == null) {
            Log.i(TAG, "getCameraList: deviceItems = null");
        } else {
            Log.i(TAG, "getCameraList: deviceItems.size = " + deviceItems1.size() );
        }

        // The list is replaced, not appended to. A null or empty query result leaves it empty, and
        // the view is still refreshed.
        deviceItems.clear();
        if (deviceItems1 != null && deviceItems1.size() > 0) {
            deviceItems.addAll(deviceItems1);
        }

        refreshDeviceList();
    }

    @Override
    public void onItemAction(int position, int option) {
        // Local records carry no server status, so the device is marked open and online before
        // playing. If the current Wi-Fi name is empty or equals the uuid, LAN search is turned on
        // and the device starts; on any other network the fail dialog is shown instead.
        DeviceItem deviceItem = deviceItems.get(position);
        deviceItem.is_open = 1;
        deviceItem.is_online = 1;
        WifiAp apInfo = WifiHelper.getCurrentWifiAp(getActivity());
        if (TextUtils.isEmpty(apInfo.ssid) || apInfo.ssid.equals(deviceItem.uuid)) {
            CameraHub.getInstance().setLanSearchEnabled(true);
            startDevice(deviceItem, option);
        } else {
            showPlayFailDialog(position, deviceItem);
        }
    }

    @Override
    public void refreshDeviceList() {
        super.refreshDeviceList();
        // The message button is hidden again after the base refresh, so it stays hidden here.
        messageButton.setVisibility(View.GONE);
    }

    @Override
    public void onDeviceSelected(DeviceItem deviceItem) {
        // --
    }

    @Override
    protected boolean isFilterActive() {
        // A back press closes the whole activity and always reports it as handled.
        getActivity().finish();
        return true;
    }

    @Override
    protected void toggleDrawer() {
        getActivity().finish();
    }

    @Override
    public void onAction() {
        // LAN search is turned on before the add-device screen opens, and the extra selects the
        // add type that screen uses.
        CameraHub.getInstance().setLanSearchEnabled(true);
        Intent intent = new Intent(getActivity(), AddFragmentTabActivity.class);
        intent.putExtra("ext_add_device_type", 4);
        startActivity(intent);
    }

    /**
     * refresh device list
     */
    public void refreshList() {
        // Same as loadData; callers outside this class use it to reload from the store.
        loadData();
    }

    /**
     * Dialog confirm
     */
    private static void onDialogConfirm(View view) {
    }
}
