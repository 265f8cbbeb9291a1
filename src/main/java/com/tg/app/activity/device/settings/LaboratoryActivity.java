/*
 * Shows a device's experimental features as a list that the user can switch on or off. onCreate
 * builds the views and the adapter over the shared features list, then reads the device settings
 * from the intent and requests the feature list. When the list is not empty, a second request
 * fetches each feature's on/off status and merges it into the same list objects. A toggle from the
 * adapter calls the join or quit endpoint; the result is only logged.
 */
package com.tg.app.activity.device.settings;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.brirolin.base.toolkit.StatusBarUtils;
import com.brirolin.base.toolkit.StringUtil;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.adapter.LaboratoryAdapter;
import com.tg.appcommon.android.AppLogger;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.http.entity.EmptyBean;
import com.tg.data.http.entity.LaboratoryInfoBean;
import com.tg.data.http.entity.LaboratoryListBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import api.BizApiProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LaboratoryActivity extends DeviceSettingsBaseActivity {

    private LaboratoryAdapter featureAdapter;
    private DeviceSettingsInfo deviceSettings;
    /**
     * The adapter holds this same list instance. It is refilled in place and never replaced, so
     * notifyDataSetChanged is enough to redraw.
     */
    private ArrayList<LaboratoryInfoBean> features = new ArrayList<>();

    /**
     * Expects the "settings_ext_device_info" extra to be present, because its uuid is read
     * directly.
     */
    private void getIntentData() {
        deviceSettings = getIntent().getParcelableExtra("settings_ext_device_info");
        loadFeatures(deviceSettings.uuid);
    }

    /**
     * Rule 3 is RelativeLayout.BELOW. It places the scroll view under the list when the list has
     * entries, or under the empty-state text otherwise. Setting the params again applies the
     * changed rule.
     */
    private void setListVisible(boolean showList) {
        ScrollView scrollView = findViewById(R.id.scroll_layout);
        ((RelativeLayout.LayoutParams) scrollView.getLayoutParams()).addRule(3, showList ? R.id.double_light_list : R.id.txt_content);
        scrollView.setLayoutParams(scrollView.getLayoutParams());
    }

    /**
     * str is the device uuid and str2 is the feature key. Success and failure are only logged, and
     * the list is not reloaded.
     */
    private void enableFeature(String str, String str2) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uuid", str);
        map.put("feature", str2);
        BizApiProvider.getBizApi().joinLaboratory(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<EmptyBean>() {
                               @Override
                               protected void onSuccess(EmptyBean obj) {
                                   AppLogger.d("emptyBean" + obj);
                               }

                               @Override
                               protected void onServerError(int code, String message) {
                                   AppLogger.d("errorCode" + code + ", errorInfo = " + message);
                               }

                               @Override
                               protected void logError(String errorMsg) {
                                   AppLogger.d("error" + errorMsg);
                               }
                           }
                );

    }

    /**
     * Same request shape as enableFeature, against the quit endpoint. Its outcome is also only
     * logged.
     */
    private void disableFeature(String str, String str2) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uuid", str);
        map.put("feature", str2);
        BizApiProvider.getBizApi().quitLaboratory(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<EmptyBean>() {

                               @Override
                               public void onError(Throwable e) {
                                   super.onError(e);
                               }

                               @Override
                               protected void onSuccess(EmptyBean obj) {
                                    AppLogger.d("status" + obj);
                               }

                               @Override
                               protected void onServerError(int code, String message) {
                                   AppLogger.d("errorCode" + code + ", errorInfo = " + message);

                               }

                               @Override
                               protected void logError(String errorMsg) {
                                   AppLogger.d("error" + errorMsg);
                               }
                           }
                );

    }


    private void loadFeatures(String uuid) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uuid", uuid);
        BizApiProvider.getBizApi().getLaboratoryList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<LaboratoryListBean>() {
                               @Override
                               protected void onSuccess(LaboratoryListBean obj) {
                                   if (obj != null) {
                                       List<LaboratoryInfoBean> list = obj.features;
                                       // Statuses are requested only after the list is filled, so
                                       // they have entries to match against.
                                       if (list != null && list.size() != 0) {
                                           findViewById(R.id.txt_content).setVisibility(View.GONE);
                                           findViewById(R.id.double_light_list).setVisibility(View.VISIBLE);
                                           features.clear();
                                           features.addAll(obj.features);
                                           featureAdapter.notifyDataSetChanged();
                                           loadFeatureStatus(uuid);
                                           setListVisible(true);
                                           return;
                                       }
                                   }

                                   // A null response or an empty feature list shows the
                                   // empty-state text.
                                   findViewById(R.id.double_light_list).setVisibility(View.GONE);
                                   findViewById(R.id.txt_content).setVisibility(View.VISIBLE);
                                   setListVisible(false);
                               }

                               @Override
                               protected void onServerError(int code, String message) {
                                   AppLogger.d("errorCode" + code + ", errorInfo = " + message);
                                   showEmptyState();
                               }

                               @Override
                               protected void logError(String errorMsg) {
                                   AppLogger.d("error" + errorMsg);
                                   showEmptyState();
                               }
                           }
                );

    }

    /**
     * The adapter calls this with the feature's value and its new checked state.
     */
    private void onFeatureToggle(String value, boolean enable) {
        if (enable) {
            enableFeature(deviceSettings.uuid, value);
        } else {
            disableFeature(deviceSettings.uuid, value);
        }
    }


    private void loadFeatureStatus(String uuid) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uuid", uuid);
        BizApiProvider.getBizApi().getLaboratoryStatus(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<HashMap<String, Boolean>>() {
                               @Override
                               protected void onSuccess(HashMap<String, Boolean> map) {
                                  AppLogger.d("map = " + map);
                                   boolean updated = false;
                                   // copy each reported status onto the matching feature
                                   for (Map.Entry<String, Boolean> entry : map.entrySet()) {
                                       for (int i = 0; i < features.size(); i++) {
                                           // Keys are compared ignoring case, and only the first
                                           // matching feature is updated. Keys with no matching
                                           // feature are skipped.
                                           if (StringUtil.equalsIgnoreCaseNullSafe(entry.getKey(), features.get(i).value)) {
                                               features.get(i).status = entry.getValue();
                                               updated = true;
                                               break;
                                           }
                                       }
                                   }

                                   // Redraws only if at least one status changed.
                                   if (updated) {
                                       featureAdapter.notifyDataSetChanged();
                                   }

                               }
                           }
                );

    }

    private void showEmptyState() {
        findViewById(R.id.double_light_list).setVisibility(View.GONE);
        findViewById(R.id.txt_content).setVisibility(View.VISIBLE);
        setListVisible(false);
    }

    @Override
    protected void onSettingsInit() {

    }

    @Override
    protected void initView() {
        View view = findViewById(R.id.back_toolbar);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        int statusBarHeight = (int) getResources().getDimension(R.dimen.status_bar_height);
        // The app's own dimension is the fallback. A positive id means the system defines
        // status_bar_height, and its pixel size is used instead.
        @SuppressLint({"InternalInsetResource", "DiscouragedApi"}) int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        // The page is drawn under a transparent status bar, so the toolbar is pushed down by the
        // status bar's height.
        layoutParams.topMargin = statusBarHeight;
        view.setLayoutParams(layoutParams);
        findViewById(R.id.back_toolbar).setOnClickListener(this::onBackClick);

        featureAdapter = new LaboratoryAdapter(features, this);
        featureAdapter.setOnFeatureCheckedListener(this::onFeatureToggle);
        ListView lv = (ListView) findViewById(R.id.double_light_list);
        lv.setAdapter(featureAdapter);
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionBar();
        StatusBarUtils.setStatusBarTransparent(this);
        setContentView(R.layout.activity_laboratory);
        initView();
        // Runs after initView because the list response uses featureAdapter, which initView
        // creates.
        getIntentData();
    }

    private void onBackClick(View v) {
       finish();
    }
}
