/*
 * Runs a network diagnosis and shows its output as growing text. On start, and on each
 * trace-button press, it first asks the API host for the server hub and prints the reply as JSON.
 * When that request's observer finishes, it starts a TraceTask over the URL list. The list is the
 * stored detection host (or a fixed default) followed by any URLs passed in the intent. TraceTask
 * reports back through the TaskCallBack methods: they append progress, report failures, and
 * finally offer to copy all the text to the clipboard.
 */
package com.tg.app.activity.tools;

import android.app.ActionBar;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.base.BaseActivity;
import com.brirolin.base.toolkit.ClipboardUtils;
import com.brirolin.base.toolkit.SharedPrefsUtils;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.core.backend.service.http.HttpClientProvider;
import com.tg.app.R;
import com.tg.data.http.entity.ServerHub;
import com.tg.network.socket.detection.DeviceUtils;
import com.tg.network.socket.detection.task.TaskCallBack;
import com.tg.network.socket.detection.task.TraceTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import app.api.ApiService;
import app.api.ApiUrls;

public class NetworkDetectionActivity extends BaseActivity implements TaskCallBack {
    public static final String URLS_EXTRA = "NetworkDetection_urls";
    /** Setting: the outside host traced first (www.baidu.com while unset). */
    public static final String PRE_NETWORK_DETECTION_URL_KEY = "pre_network_detection_url";

    TextView resultText;
    private List<String> urls = new ArrayList<>();
    /**
     * Collects each hub request's Disposable, so onDestroy can cancel any still running.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_network_detection);
        hideActionBar();
        resultText = (TextView) findViewById(R.id.tv_result);
        findViewById(R.id.bt_trace).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the previous output. The URL list is built once in onCreate, so every run
                // traces the same hosts.
                resultText.setText("");
                startTrace();
            }
        });
        String detectionUrl = SharedPrefsUtils.getStringOrNull(this, PRE_NETWORK_DETECTION_URL_KEY);
        // The outside host always comes first, then the intent's URLs in their given order.
        urls.add(TextUtils.isEmpty(detectionUrl) ? "http://www.baidu.com" : detectionUrl);
        List<String> serverUrls = getIntent().getStringArrayListExtra(URLS_EXTRA);
        if (serverUrls != null) {
            urls.addAll(serverUrls);
        }
        // The first run starts automatically, before the back button is wired.
        startTrace();
        ActionBar actionBar;
        // The platform action bar is null when the window has none, hence the check.
        actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.BLUE));
        }

        findViewById(R.id.back_toolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initView() {
    }

    private void startTrace() {
        // Builds a new Retrofit client on every trace, aimed at ApiUrls.endpointHost as it is at
        // that moment. Retrofit's baseUrl rejects a URL whose path does not end in '/'.
        ApiService apiService = new Retrofit.Builder()
                .baseUrl(ApiUrls.endpointHost)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(HttpClientProvider.getClient())
                .build().create(ApiService.class);
        HashMap<String, String> requestMap = new HashMap<>();
        requestMap.put("source", "app");
        // The request runs on the io scheduler and is observed on the main thread, so the
        // callbacks can update resultText directly.
        apiService.fetchServerHub(requestMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable d) {
                        // Registered at subscription time, so disposables.clear in onDestroy can
                        // cancel an in-flight request.
                        disposables.add(d);
                    }
                })
                .subscribe(new ClientObserver<ServerHub>() {
                    @Override
                    protected void onSuccess(ServerHub result) {
                        // A null hub leaves the output unchanged. The trace still follows from
                        // onFinish.
                        if (result != null) {
                            resultText.setText(JSON.toJSONString(result));
                            resultText.append("\n");
                        }
                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        // The trace starts only from onFinish, so it begins after the hub
                        // request's observer completes. Each run builds a new TraceTask over the
                        // same list.
                        TraceTask task = new TraceTask(getApplication(), urls, NetworkDetectionActivity.this);
                        task.setAppVersion(DeviceUtils.getVersion(getBaseContext()));
                        task.setAppName(DeviceUtils.getAppName(getBaseContext()));
                        task.setAppCode("" + DeviceUtils.getVersionCode(getBaseContext()));
                        task.setDeviceId(DeviceUtils.getAndroidID(getBaseContext()));
                        task.setAlwaysPing(false);
                        task.doTask();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // clear disposes every held request but leaves the container reusable.
        disposables.clear();
        super.onDestroy();
    }

    @Override
    public void onUpdated(String s) {
        // Each update is appended as it arrives, so the text holds the hub JSON followed by the
        // trace log.
        resultText.append(s);
    }

    @Override
    public void onFailed(Exception e) {
        // The message appears both in the log text and as a short toast.
        resultText.append("诊断失败:"+e.getMessage());
        Toast.makeText(this, "诊断失败:"+e.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFinish(String s) {
        // Skipped when the screen is closing, since no dialog can be shown then.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("诊断结束")
                .setMessage("可复制诊断信息到剪切板")
                .setCancelable(false)
                .setPositiveButton("复制", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Copies everything shown, including the hub JSON and any failure lines.
                        String text = resultText.getText().toString();
                        ClipboardUtils.setClipboardText(getBaseContext(), text);
                        Toast.makeText(getApplicationContext(), "复制诊断信息成功!", Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        // Checked again right before showing. Any Throwable from show is ignored, so the end of a
        // diagnosis cannot crash the screen.
        if (!isFinishing() && !isDestroyed()) {
            try {
                dialog.show();
            } catch (Throwable tr) {

            }
        }
    }
}
