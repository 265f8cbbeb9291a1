/*
 * Shows bird-recognition statistics for one device over the last 15 days, or an error view with a
 * service button when DeviceHelper.isBirdFeederWithAi rejects the device. onCreate reads the
 * settings info and device item from the intent, builds the views, then calls refreshState to pick
 * a panel and load data. Each onResume fetches the device's service status, copies it into the
 * device item, and reruns refreshState on the main thread only if that copy changes the
 * bird-feeder check. Tapping a row opens its Wikipedia link through an ACTION_VIEW intent.
 */
package com.tg.app.activity.device.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.BaseActivity;
import com.brirolin.base.toolkit.StringUtil;
import com.brirolin.base.toolkit.ThreadPool;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.app.R;
import com.tg.app.adapter.SimilarityAdapter;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.helper.DeviceNavigator;
import com.tg.app.helper.DeviceStatusHelper;
import com.tg.app.view.ACCameraShowErrorView;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.http.entity.BirdDataBean;
import com.tg.data.http.entity.DeviceServiceStatusBean;
import com.tg.data.http.entity.SimilarityBean;

import api.BizApiProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;

public class StatisticsBirdActivity extends BaseActivity {
    private TextView emptyView;
    private ListView listView;
    private SimilarityAdapter adapter;
    /**
     * Same list instance handed to SimilarityAdapter, so it is changed in place and followed by
     * notifyDataSetChanged instead of being replaced.
     */
    private final ArrayList<SimilarityBean> similarities = new ArrayList<>();
    private ACCameraShowErrorView errorView;
    private DeviceItem deviceItem;
    private DeviceSettingsInfo settingsInfo;

    /**
     * Data is requested only when the check passes, so a device that fails it never calls the
     * statistics API.
     */
    private void refreshState() {
        if (DeviceHelper.isBirdFeederWithAi(deviceItem)) {
            errorView.setVisibility(View.GONE);
            findViewById(R.id.rl_statistics).setVisibility(View.VISIBLE);
            loadBirdData();
        } else {
            errorView.setVisibility(View.VISIBLE);
            findViewById(R.id.rl_statistics).setVisibility(View.GONE);
        }
    }

    /**
     * device_id comes from settingsInfo and the window is fixed at 15 days. The request runs on
     * the io scheduler and the callbacks run on the main thread, so they can touch views directly.
     */
    private void loadBirdData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("device_id", String.valueOf(settingsInfo.deviceID));
        params.put("days", "15");
        BizApiProvider.getBizApi().getBirdRecognitionStat(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<BirdDataBean>() {
                    @Override
                    protected void onSuccess(BirdDataBean birdDataBean) {
                        // Clearing before the check means a null or empty result also removes rows
                        // from an earlier load.
                        similarities.clear();
                        if (birdDataBean != null && birdDataBean.result != null && birdDataBean.result.size() > 0) {
                            similarities.addAll(birdDataBean.result);
                            listView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        } else {
                            showEmpty();
                        }
                        // Runs in both branches so the adapter always matches the cleared or
                        // refilled list.
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void onServerError(int statusCode, String errorBody) {
                        // Failures only hide the list. The list is not cleared here, so earlier
                        // rows stay in the adapter.
                        showEmpty();
                    }

                    @Override
                    protected void logError(String errorBody) {
                        showEmpty();
                    }
                });
    }

    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rejects any position outside 0..size-1; for example, position 3 with three rows returns.
        if (position <= -1 || position >= similarities.size()) {
            return;
        }
        SimilarityBean wiki = similarities.get(position);
        // Rows with no link are ignored, so tapping them does nothing.
        if (wiki == null || StringUtil.isEmpty(wiki.getWikipedia())) {
            return;
        }
        Uri url = Uri.parse(wiki.getWikipedia());
        Intent jumpIntent = new Intent(Intent.ACTION_VIEW, url);
        startActivity(jumpIntent);
    }

    private void showEmpty() {
        emptyView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    @Override
    protected void initView() {
        modifyToolBar(R.string.statistics_birds);
        setClickBack(null);
        // The adapter must exist before setAdapter below. errorView is set to its no-service
        // state, and its button opens the cloud service page for deviceItem.
        adapter = new SimilarityAdapter(similarities, this);
        emptyView = findViewById(R.id.tv_empty);
        listView = findViewById(R.id.double_light_list);
        listView.setAdapter(adapter);
        errorView = findViewById(R.id.ll_playback_view_cloud_service_none);
        errorView.showVipNoFind();
        errorView.getButton().setOnClickListener(this::onServiceClick);
        listView.setOnItemClickListener(this::onItemClick);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to be called before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideActionBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics);
        Intent intent = getIntent();
        settingsInfo = intent.getParcelableExtra("settings_ext_device_info");
        deviceItem = intent.getParcelableExtra("ext_device_info");
        // initView must run first because refreshState uses errorView, and loadBirdData uses
        // listView and adapter.
        initView();
        refreshState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Prefers the device item's uuid and falls back to settingsInfo. If both are empty, no
        // status request is made.
        String uuid = deviceItem == null ? "" : deviceItem.uuid;
        if (StringUtil.isEmpty(uuid)) {
            uuid = settingsInfo != null ? settingsInfo.uuid : "";
        }
        if (StringUtil.isEmpty(uuid)) {
            return;
        }
        loadServiceStatus(uuid);
    }

    private void onServiceClick(View v) {
        DeviceNavigator.openCloudServiceByState(this, deviceItem);
    }

    private void loadServiceStatus(final String uuid) {
        DeviceStatusHelper.fetchDeviceStatus(uuid, new DeviceStatusHelper.StatusCallback<HashMap<String, DeviceServiceStatusBean>>() {
            @Override
            public void onSuccess(HashMap<String, DeviceServiceStatusBean> statusResult) {
                if (statusResult == null) {
                    return;
                }
                DeviceServiceStatusBean status = statusResult.get(uuid);
                if (status == null || deviceItem == null) {
                    return;
                }
                // The check is taken before the fields are overwritten so it can be compared
                // afterward. If the copied values turn it from false to true, the error view is
                // swapped for statistics and data loads.
                boolean formerIsAi = DeviceHelper.isBirdFeederWithAi(deviceItem);
                deviceItem.server_data = status.storage;
                deviceItem.sim_server_data = status.sim;
                deviceItem.car_server_data = status.car;
                deviceItem.ai_server_data = status.ai;
                deviceItem.foreignServiceHook = status.foreign_service_hook;
                // Each bought flag is stored as 1 or 0.
                deviceItem.server_bought.ai_server = status.bought.ai ? 1 : 0;
                deviceItem.server_bought.car_server = status.bought.car ? 1 : 0;
                deviceItem.server_bought.sim_server = status.bought.sim ? 1 : 0;
                deviceItem.server_bought.server = status.bought.storage ? 1 : 0;
                boolean lastIsAi = DeviceHelper.isBirdFeederWithAi(deviceItem);
                if (lastIsAi != formerIsAi) {
                    postRefresh();
                }
            }

            // Errors are ignored, so the current panel stays as it is.
            @Override
            public void onError(int errorCode, String errorMessage) {
            }
        });
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    public void postRefresh() {
        // Posts to the main thread, so refreshState touches views there no matter which thread the
        // status callback ran on.
        ThreadPool.runOnMainThread(this::refreshState);
    }
}
