/*
 * Shows the devices the account has bound before and lets the user pick one to start adding it
 * again. Each onResume fetches the history from the backend. The success callback puts every uuid
 * into the separated-prefix form, replaces the contents of the list the adapter reads, then
 * switches between the list and the ll_1 placeholder. A tap goes through onItemClick, which
 * filters by device type, strips the prefix again and opens the QR scan screen with the bare uuid.
 */
package com.tg.app.activity.device.add;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.BaseActivity;
import com.brirolin.base.toolkit.StringUtil;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.module.core.wifi.scan.ApNamePrefix;
import com.tg.app.R;
import com.tg.app.adapter.ApHistryDeviceAdapter;
import com.tg.app.helper.DeviceNavigator;
import com.tg.appcommon.android.AppLogger;
import com.tg.data.http.entity.BindHistryBean;

import api.BizApiProvider;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ApBindHistroyDeviceListActivity extends BaseActivity {

    public static final String TAG = "ApBindHistroyDeviceListActivity";
    private RecyclerView recyclerView;
    /**
     * The same instance is handed to the adapter in initView, so it is changed in place and never
     * reassigned; the adapter only shows changes after notifyDataSetChanged.
     */
    private final List<BindHistryBean> bindHistoryList = new ArrayList<>();
    private ApHistryDeviceAdapter adapter;

    private void onBackClick(View v) {
        AddDeviceAnalytics.trackClick(TAG, "back_toolbar");

        finish();
    }

    private void loadHistoryDevices() {
        AppLogger.d("getWifiList");
        final HashMap<String, String> params = new HashMap<>();


        // The request runs on an IO thread and the callbacks arrive on the main thread, which the
        // view changes inside them need. The parameter map is sent empty.
        BizApiProvider.getBizApi().getBindHistory(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<List<BindHistryBean>>() {
                    @Override
                    protected void onSuccess(List<BindHistryBean> content) {
                        AppLogger.d("content = " + content.size());

                        if (content.size() > 0) {
                            for (BindHistryBean bindHistryBean : content) {
                                AppLogger.d("device_type = " + bindHistryBean.getDevice_type());

                                String uuid = bindHistryBean.getUuid();
                                // The startsWith check adds the prefix only once: for a prefix P,
                                // uuid abc becomes Pabc, while Pabc stays unchanged.
                                if (!uuid.startsWith(ApNamePrefix.INSTANCE.getSeparatedPrefix())) {
                                    bindHistryBean.setUuid(ApNamePrefix.INSTANCE.getSeparatedPrefix() + bindHistryBean.getUuid());
                                }
                            }
                            // Clearing first makes each reload replace the rows instead of
                            // appending to those of the previous resume.
                            bindHistoryList.clear();
                            bindHistoryList.addAll(content);

                            if (bindHistoryList.size() > 0) {
                                findViewById(R.id.ll_1).setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            } else {
                                recyclerView.setVisibility(View.GONE);
                                findViewById(R.id.ll_1).setVisibility(View.VISIBLE);
                            }

                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty result shows the ll_1 placeholder and hides the list.
                            recyclerView.setVisibility(View.GONE);
                            findViewById(R.id.ll_1).setVisibility(View.VISIBLE);

                        }
                    }

                    @Override
                    protected void onServerError(int code, String errorInfo) {
                        AppLogger.d("errorInfo = " + errorInfo);

                        // Server errors and other failures end the same way as an empty result:
                        // the list is hidden and the placeholder shown.
                        recyclerView.setVisibility(View.GONE);
                        findViewById(R.id.ll_1).setVisibility(View.VISIBLE);
                    }

                    @Override
                    protected void logError(String error) {
                        AppLogger.d("error = " + error);

                        recyclerView.setVisibility(View.GONE);
                        findViewById(R.id.ll_1).setVisibility(View.VISIBLE);
                    }
                });
    }

    private void onItemClick(int position) {
        AddDeviceAnalytics.trackClick(TAG, "item_" + position);

        // Guards against a position past the end of the list.
        if (bindHistoryList.size() > position) {
            BindHistryBean bindHistryBean = bindHistoryList.get(position);
            String deviceType = bindHistryBean.getDevice_type();
            // Only rows with a non-empty type pass, and a type containing "dr" passes only if it
            // also contains "sim": "sim_dr" and "camera" open the scanner, "dr01" does nothing.
            if (!StringUtil.isEmpty(deviceType) && (deviceType.contains("sim") || !deviceType.contains("dr"))) {
                String uuid = bindHistryBean.getUuid();
                if (!StringUtil.isEmpty(uuid)
                        && uuid.startsWith(ApNamePrefix.INSTANCE.getSeparatedPrefix())) {
                    // Removes only the leading occurrence of the prefix.
                    uuid = uuid.substring(ApNamePrefix.INSTANCE.getSeparatedPrefix().length());
                }

                // The uuid goes out without the prefix added at load time, tagged with
                // "device_from_histroy" as its source.
                DeviceNavigator.openScanQrcodeNoType(this, uuid, "device_from_histroy");
            }
        }
    }

    @Override
    protected void initView() {
        modifyToolBar(R.string.text_my_histroy_device);

        recyclerView = (RecyclerView) findViewById(R.id.device_add_ap_camera_list);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new ApHistryDeviceAdapter(bindHistoryList, this::onItemClick);
        recyclerView.setAdapter(adapter);
        setClickBack(this::onBackClick);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_ap_device_histroy_list);
        hideActionBar();

        // initView runs after setContentView because its findViewById calls need the inflated
        // layout.
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloading on every resume refreshes the list whenever the user comes back to this
        // screen.
        loadHistoryDevices();
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }
}
