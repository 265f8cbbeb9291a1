/*
 * Hosts a Huawei HMS Scan Kit camera view under a centered ScanBoxView overlay, and reports the
 * first decoded code to a ScanDelegate. Each constructor calls init, which inflates the layout,
 * adds the overlay and looks up scanContainer. startScan then builds a full-screen RemoteView,
 * adds it to that container and routes its results into handleScanResults. The lifecycle and
 * continuous-scan methods pass straight through to remoteView and do nothing until startScan has
 * created it.
 */
package com.tg.app.qrcode;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hms.hmsscankit.OnResultCallback;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.ml.scan.HmsScan;
import com.brirolin.module.qrcode.mainland.R;
import com.brirolin.module.qrcode.scan.box.ScanBoxView;
import com.tg.appcommon.android.AppLogger;

public class QRCodeView extends RelativeLayout {

    private RemoteView remoteView;

    public interface ScanDelegate {
        void onFlashlightChanged(boolean isOn);

        void onScanResult(String result);

        void onScanFailed();
    }

    /**
     * Stays null until setDelegate is called; while it is null, even a valid result only resumes
     * scanning.
     */
    private ScanDelegate delegate;

    public void setDelegate(ScanDelegate scanDelegate) {
        delegate = scanDelegate;
    }

    public QRCodeView(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    protected ScanBoxView scanBoxView;

    public QRCodeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public QRCodeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Only results[0] is checked, and any later codes are ignored. A null or empty array, a null
     * first entry or an empty original value all fall through to resumeContinuousScan. For
     * example, a zero-length array resumes scanning and never reaches the delegate.
     */
    private void handleScanResults(HmsScan[] results) {

        AppLogger.logDebug("QRCodeView", "QRCodeView ");


        boolean result = results != null && results.length > 0 && results[0] != null &&
                !TextUtils.isEmpty(results[0].getOriginalValue());


        if (result && delegate != null) {
            AppLogger.logDebug("QRCodeView", "QRCodeView " + results[0].getOriginalValue());
            delegate.onScanResult(results[0].getOriginalValue());
        } else {
            // 没有有效结果时继续扫描
            resumeContinuousScan();
        }
    }

    /**
     * Runs inside every constructor, before any other method can run, so scanContainer is ready by
     * the time startScan adds the RemoteView to it. The overlay is wrap_content and centered
     * within qrcode_layout.
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.module_qrcode_layout_qrcode, this);

        RelativeLayout qrcodeLayout = (RelativeLayout) findViewById(R.id.qrcode_layout);

        LayoutParams lp = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);

        scanBoxView = new ScanBoxView(context);
        // attrs is null when the one-argument constructor is used.
        scanBoxView.initAttrs(attrs);
        qrcodeLayout.addView(scanBoxView, lp);
        scanContainer = (FrameLayout) findViewById(R.id.qrcode);
    }
    protected FrameLayout scanContainer;
    /**
     * This and the wrappers below forward the host's lifecycle to remoteView; before startScan
     * they are silent no-ops.
     */
    public void stopRemoteView() {
        if (null != remoteView) {
            remoteView.onStop();
        }
    }
    public void resumeRemoteView() {
        if (null != remoteView) {
            remoteView.onResume();
        }
    }
    public void resumeContinuousScan() {
        if (null != remoteView) {
            remoteView.resumeContinuouslyScan();
        }
    }
    public void startRemoteView() {
        if (null != remoteView) {
            remoteView.onStart();
        }
    }
    public void pauseRemoteView() {
        if (null != remoteView) {
            remoteView.onPause();
        }
    }
    public void destroyRemoteView() {
        if (null != remoteView) {
            remoteView.onDestroy();
        }
    }
    public void pauseContinuousScan() {
        if (null != remoteView) {
            remoteView.pauseContinuouslyScan();
        }
    }
    /**
     * The crop box spans the whole display in pixels, so a 1080x2340 screen gives Rect(0, 0, 1080,
     * 2340). remoteView.onCreate gets the host's saved state before the view is attached. Each
     * call builds and attaches a new RemoteView.
     */
    public void startScan(Activity activity, Bundle savedInstanceState) {
        getResources().getDisplayMetrics();
        //获取屏幕宽度
        int mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        //获取屏幕高度
        int mScreenHeight = getResources().getDisplayMetrics().heightPixels;
        //定义扫描框属性对象
        Rect rect = new Rect();
        //设置扫描框左侧距离屏幕左边的距离（单位：像素px）的值为0
        rect.left = 0;
        //设置扫描框右侧距离屏幕左边的距离（单位：像素px）的值为屏幕宽度
        rect.right = mScreenWidth;
        //设置扫描框顶部距离屏幕顶边的距离（单位：像素px）的值为0
        rect.top = 0;
        //设置扫描框底部距离屏幕顶边的距离（单位：像素px）的值为mScreenHeight
        rect.bottom = mScreenHeight;
        //设置屏幕裁剪区域
        remoteView = new RemoteView.Builder().setContext(activity).setContinuouslyScan(false)
                .setBoundingBox(rect)
                //设置识别码的格式
                .setFormat(0)
                .build();
        //加载在onCreate中
        remoteView.onCreate(savedInstanceState);
        //设置参数
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //将view添加到预留的位置上
        scanContainer.addView(remoteView, params);
        // Every decode callback goes through handleScanResults, which either notifies the delegate
        // or asks the view to keep scanning.
        remoteView.setOnResultCallback(new OnResultCallback() {
            @Override
            public void onResult(HmsScan[] result) {
                handleScanResults(result);
            }
        });
    }
}
