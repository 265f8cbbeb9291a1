/*
 * Fetches the third-party push info for the device's uuid with the platform set to "wechat" and
 * shows its title, content and image. The response is requested on an IO thread and handled on the
 * main thread, and the image URL is kept for later. The submit button first checks the storage
 * write permission, then saves the image at that URL on a worker thread and shows a toast with the
 * outcome.
 */
package com.tg.app.activity.device.settings;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import api.BizApiProvider;

import com.base.BaseActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.joooonho.SelectableRoundedImageView;
import com.brirolin.base.toolkit.StringUtil;
import com.brirolin.base.toolkit.ThreadPool;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.app.R;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.ImageLoader;
import com.tg.appcommon.android.PermissionUtil;
import com.tg.appcommon.android.ResourceUtils;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.http.entity.WechatInfoBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class WechatNotifyActivity extends BaseActivity {

    private static final String LOG_TAG = "AddPicBirdActivity";

    private DeviceSettingsInfo deviceSettingsInfo;
    private DeviceItem deviceItem;
    private SelectableRoundedImageView imageView;
    private Button submitButton;
    private TextView titleView, contentView;
    private static final int REQUEST_CODE = 1208;
    /**
     * Set from the server response, even when empty; it stays null until a response arrives and is
     * what the save step reads.
     */
    private String imageUrl;
    private LinearLayout rootLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        deviceSettingsInfo = getIntent().getParcelableExtra("settings_ext_device_info");
        // deviceItem must be present, since its uuid is read below without a null check.
        deviceItem = getIntent().getParcelableExtra("ext_device_info");
        setContentView(R.layout.activity_wechat_pic);
        hideActionBar();
        initView();
        // Runs after initView because the response handler writes into the views.
        loadWechatInfo(deviceItem.uuid);
    }

    @Override
    public void initView() {
        findViewById(R.id.back_toolbar).setOnClickListener(v -> onBackClicked(v));
        imageView = findViewById(R.id.iv_image);
        titleView = findViewById(R.id.tv_device_title);
        contentView = findViewById(R.id.tv_device_content);
        submitButton = findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmitClicked();
            }
        });
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    private void loadWechatInfo(String uuid) {
        // Query parameters: the device uuid and the platform name.
        HashMap<String, String> maps = new HashMap<>();
        maps.put("uuid", uuid);
        maps.put("third_platform", "wechat");
        // The network call runs on an IO thread and its result is observed on the main thread, so
        // onSuccess can update views directly.
        BizApiProvider.getBizApi()
                .getThirdPartyPushInfo(maps)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<WechatInfoBean>() {
            @Override
            protected void onSuccess(WechatInfoBean wechatInfoBean) {
                if (wechatInfoBean != null) {
                    // Blank fields leave the layout's existing text and image in place.
                    if (!StringUtil.isEmpty(wechatInfoBean.title)) {
                        titleView.setText(wechatInfoBean.title);
                    }
                    if (!StringUtil.isEmpty(wechatInfoBean.content)) {
                        contentView.setText(wechatInfoBean.content);
                    }
                    if (!StringUtil.isEmpty(wechatInfoBean.img_url)) {
                        loadImage(imageView, wechatInfoBean.img_url, null);
                    }
                    imageUrl = wechatInfoBean.img_url;
                }
            }

            @Override
            protected void onServerError(int errorCode, String errorInfo) {
                String message = "errorCode = " + errorCode + " , errorInfo = " + errorInfo;
                AppLogger.e(LOG_TAG, "[query][onResponseError] " + message);
            }

            @Override
            protected void logError(String error) {
                AppLogger.e(LOG_TAG, "[query][onOtherError] " + error);
            }
        });


    }

    public void loadImage(ImageView target, String url, ImageLoader.ImageLoadCallback callback) {
        // A URL starting with "/" is treated as a local path and bypasses both the memory and disk
        // caches; other URLs cache the decoded resource on disk. url must be non-null.
        RequestOptions options = new RequestOptions()
                .skipMemoryCache(url.startsWith("/"))
                .diskCacheStrategy(url.startsWith("/") ? DiskCacheStrategy.NONE : DiskCacheStrategy.RESOURCE)
                .dontAnimate()
                .placeholder(com.module.appcommon.R.mipmap.video_play_back_default_bg);
        if (target != null) {
            // Tags the view with the requested URL so that a late result for an earlier URL is not
            // applied.
            target.setTag(com.module.appcommon.R.id.image_load_tag, url);
        }

        Glide.with(this)
                .load(url)
                .thumbnail(0.5f)
                .apply(options)
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // The drawable is applied, and the callback fired, only when the view's
                        // tag still equals this URL.
                        if (target != null && target.getTag(com.module.appcommon.R.id.image_load_tag) != null
                                && target.getTag(com.module.appcommon.R.id.image_load_tag) instanceof String) {
                            String tag = (String) target.getTag(com.module.appcommon.R.id.image_load_tag);
                            if (tag != null && tag.equals(url)) {
                                target.setImageDrawable(resource);
                                if (callback != null && resource instanceof BitmapDrawable) {
                                    Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                    callback.onLoaded(bitmap);
                                }
                            }
                        }

                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        if (callback != null) {
                            callback.onLoaded(null);
                        }
                    }
                });
    }


    public void onSubmitClicked() {
        final String permissionHint = ResourceUtils.getString(com.module.appcommon.R.string.no_storage_permission_to_finish);
        final String permissionRejectHint = ResourceUtils.getString(com.module.appcommon.R.string.enable_permission_storage);
        PermissionUtil util = new PermissionUtil(this);
        // The save runs only once the permission is granted; the two hint strings cover a refused
        // request and a rejected permission.
        util.checkSinglePermissionFirst(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                () -> saveVideoToAlbum(), permissionHint, permissionRejectHint);
    }

    private void onBackClicked(View v) {
        finish();
    }

    private void saveVideoToAlbum() {
        // Keeps the save off the main thread; the toast reports whether ImageLoader saved the
        // image.
        ThreadPool.executeTask(new Runnable() {
            @Override
            public void run() {
                final boolean ok = ImageLoader.saveImageToAlbum(imageUrl);
                showToast(ok ? R.string.video_is_saved_to_album : R.string.video_is_download_failed);
            }
        });
    }
}
