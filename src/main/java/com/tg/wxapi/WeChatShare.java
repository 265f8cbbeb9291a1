/*
 * Wraps the WeChat open SDK for login, sharing an image to a chat session and launching a mini
 * program, all through one static IWXAPI. Each entry point records a scene code in shareScene (0,
 * 1 or 3), which getShareScene returns afterwards. Remote images are downloaded on a ThreadPool
 * task and local ones are loaded directly. Both then pass through shareImageObject, which adds a
 * thumbnail and sends the request. pendingFlag is a static flag that is only stored and returned
 * here.
 */
package com.tg.wxapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirolin.base.toolkit.AppInstallUtil;
import com.brirolin.base.toolkit.ThreadPool;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tg.appcommon.android.AppGlobals;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.ImageLoader;
import com.tg.appcommon.android.ToastUtil;

import java.io.InputStream;
import java.net.URL;

public class WeChatShare {

    /**
     * Created lazily by getApi, and replaced by registerApi on every login.
     */
    private static IWXAPI api;
    private static boolean pendingFlag;
    // 0: 登录, 1: 分享图片, 3: 拉起小程序
    private static int shareScene;

    /**
     * 微信登录
     */
    public static void loginWeChat() {
        // Login always re-registers, which creates a fresh api instance.
        registerApi();
        shareScene = 0;
        if (isWeChatAvailable()) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // WeChat returns the state value with the authorization response, so the response
            // handler can match it.
            req.state = "wechat_sdk_fth";
            api.sendReq(req);
        } else {
            ToastUtil.postToastRes(R.string.text_wechat_noinstall);
        }
    }

    /**
     * 分享远程图片
     */
    private static void shareRemoteImage(final String path) {
        // The download runs off the calling thread because Android forbids network access on the
        // main thread.
        ThreadPool.executeTask(new Runnable() {
            @Override
            public void run() {
                shareNetworkImage(path);
            }
        });
    }

    /**
     * 分享网络图片
     */
    private static void shareNetworkImage(final String path) {

        try {
            URL url = new URL(path);
            InputStream inputStream = url.openStream();
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(inputStream);
            } finally {
                // The stream is closed even if decoding throws.
                inputStream.close();
            }
            bitmap = ImageLoader.scaleForShare(bitmap);
            WXImageObject imageObject = new WXImageObject(bitmap);
            shareImageObject(imageObject, bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.postToastRes(R.string.txt_data_faild);
        }
    }

    /**
     * 分享本地图片
     */
    private static void shareLocalImage(String path) {
        // The image is passed to WeChat by file path. The decoded bitmap serves only for the null
        // check and the thumbnail.
        WXImageObject imageObject = new WXImageObject();
        imageObject.setImagePath(path);
        Bitmap bitmap = ImageLoader.loadBitmap(path);
        shareImageObject(imageObject, bitmap);
    }

    /**
     * 分享图片
     */
    public static void shareImage(String path, boolean isLocal) {
        // Reuses the existing api instance, unlike login, which re-registers.
        api = getApi();
        shareScene = 1;
        if (isWeChatAvailable()) {
            if (isLocal) {
                shareLocalImage(path);
            } else {
                shareRemoteImage(path);
            }
        } else {
            ToastUtil.postToastRes(R.string.text_wechat_noinstall);
        }
    }

    /**
     * 拉起小程序
     */
    public static void launchMiniProgram(String param) {
        AppLogger.d("param = " + param);

        api = getApi();
        shareScene = 3;
        // The param must be a JSON object with original_id. The raw param is appended to the page
        // path unencoded, so {"original_id":"a"} yields
        // pages/payIndex/payIndex?rc_result={"original_id":"a"}.
        JSONObject jsonObject = JSON.parseObject(param);
        String appId = jsonObject.getString("original_id");
        String path = "pages/payIndex/payIndex?rc_result="+param;
        AppLogger.d("path = " + path + ", appId = " + appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = appId; // 填小程序原始id
        req.path = path;////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        // Unlike login and sharing, no install check runs before sending.
        api.sendReq(req);
    }

    public static void registerApi() {
        // The third argument turns on the SDK's signature check for this app.
        api = WXAPIFactory.createWXAPI(AppGlobals.getBaseAppContext(), "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * 分享图片
     */
    private static void shareImageObject(WXImageObject imageObject, Bitmap bitmap) {
        // A null bitmap, for example from a failed decode or load, shows the failure toast and
        // sends nothing.
        if (null == bitmap) {
            ToastUtil.postToastRes(R.string.txt_data_faild);
        } else {
            WXMediaMessage mediaMessage = new WXMediaMessage();
            mediaMessage.mediaObject = imageObject;
            mediaMessage.thumbData = ImageLoader.makeThumbnail(bitmap, true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time serves as the transaction id that identifies this request in
            // WeChat's response.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = mediaMessage;
            // WXSceneSession sends the image to a chat conversation.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        }
    }


    /**
     * 判断微信是否安装
     */
    private static boolean isWeChatAvailable() {
        // When api is null, not installed, or reports a lower support value, the result falls back
        // to the package check. A true result can therefore come from either test.
        if (api != null && api.isWXAppInstalled() && api.getWXAppSupportAPI() >= 570425345) {
            return true;
        }
        return AppInstallUtil.isWeChatInstalled(AppGlobals.getBaseAppContext());
    }


    public static IWXAPI getApi() {
        if (null == api) {
            registerApi();
        }
        return api;
    }


    /**
     * Only stored and returned here; it is set and read by other code.
     */
    public static boolean getPendingFlag() {
        return pendingFlag;
    }

    public static void setPendingFlag(boolean pendingFlag) {
        WeChatShare.pendingFlag = pendingFlag;
    }


    public static int getShareScene() {
        return shareScene;
    }
}
