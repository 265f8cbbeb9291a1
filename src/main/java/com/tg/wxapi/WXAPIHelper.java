/*
 * Wraps the WeChat open SDK for login, sharing an image to a chat and launching mini programs. One
 * static IWXAPI is created lazily by getWxApi, or anew by init, and registered with the app id
 * before use. Each entry point sets mode, which getMode exposes: 0 for login, 1 for sharing and 3
 * for mini programs. loggedIn is only stored and read here.
 */
package com.tg.wxapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirolin.base.toolkit.AppInstallUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tg.appcommon.android.ImageUtils;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;

import java.io.InputStream;
import java.net.URL;

public class WXAPIHelper {
    public static IWXAPI wxApi;

    public static int mode;

    public static boolean loggedIn = false;


    // 微信AppId「请填写您的AppId」
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    public static IWXAPI getWxApi() {
        if (wxApi == null) {
            init();
        }
        return wxApi;
    }

    /**
     * Always creates a new IWXAPI and replaces the old one. login calls this every time, while the
     * other paths reuse the existing instance through getWxApi.
     */
    public static void init() {
        wxApi = WXAPIFactory.createWXAPI(TGApplicationBase.getBaseContext(), WX_APP_ID, true);
        wxApi.registerApp(WX_APP_ID);
    }

    public static void login() {
        init();
        mode = 0;
        // When the app is missing, only a toast is shown; no request is sent and mode stays 0.
        if (isWeChatInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_fth";
            wxApi.sendReq(req);
        } else {
            TGToast.showToast(R.string.text_wechat_noinstall);
        }
    }

    public static void shareImg(String imgUrl, boolean isNetUrl) {
        wxApi = getWxApi();
        mode = 1;
        if (isWeChatInstalled()) {
            if (isNetUrl) {
                shareImgFromUrlAsync(imgUrl);
            } else {
                shareLocalImg(imgUrl);
            }
        } else {
            TGToast.showToast(R.string.text_wechat_noinstall);
        }
    }


    public static void shareImgFromUrl(String imgUrl) {
        try {
            URL url = new URL(imgUrl);
            // Downloads and decodes on the calling thread, which is why shareImgFromUrlAsync moves
            // it onto the pool. Any exception while opening, decoding or sending is caught and
            // shows the data-failed toast.
            Bitmap bitmap;
            try (InputStream in = url.openStream()) {
                bitmap = ImageUtils.getPic(BitmapFactory.decodeStream(in));
            }
            WXImageObject imageObject = new WXImageObject(bitmap);
            sendImageMessage(imageObject, bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            TGToast.showToast(R.string.txt_data_faild);
        }
    }

    public static void shareImgFromUrlAsync(String imgUrl) {
        TGThreadPool.execute(() -> shareImgFromUrl(imgUrl));
    }

    public static void sendImageMessage(WXImageObject imageObject, Bitmap bmp) {
        // A null bitmap shows the failure toast instead of sending anything.
        if (bmp == null) {
            TGToast.showToast(R.string.txt_data_faild);
        } else {
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imageObject;
            msg.thumbData = ImageUtils.bitmapBytes(bmp, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the transaction id of this send.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // WXSceneSession sends the image to a chat.
            req.scene = SendMessageToWX.Req.WXSceneSession;

            wxApi.sendReq(req);
        }
    }

    public static void shareLocalImg(String localImgPath) {
        WXImageObject imageObject = new WXImageObject();
        imageObject.setImagePath(localImgPath);
        // The full image is passed by path, while a 100x100 copy is loaded only for the thumbnail.
        // If that copy is null, nothing is shared.
        Bitmap bmp = ImageUtils.getPic100x100(localImgPath);
        sendImageMessage(imageObject, bmp);
    }

    /**
     * 是否安装微信
     */
    public static boolean isWeChatInstalled() {
        boolean b = wxApi != null && wxApi.isWXAppInstalled();
        // The SDK's answer counts only when the app is installed and reports a supported API of at
        // least 570425345. Otherwise, including when wxApi is null, the package check decides.
        if (b && wxApi != null && wxApi.getWXAppSupportAPI() >= 570425345) {
            return true;
        }
        return AppInstallUtil.isWeChatInstalled(TGApplicationBase.getBaseContext());
    }

    public static int getMode() {
        return mode;
    }

    public static boolean isLogin() {
        return loggedIn;
    }

    public static void setLogin(boolean loggedIn) {
        WXAPIHelper.loggedIn = loggedIn;
    }

    // 启动小程序
    public static void launchMiniProgram(String param) {
        TGLog.d("param = " + param);
        wxApi = getWxApi();
        mode = 3;
        JSONObject o = JSON.parseObject(param);
        String appId = o.getString("original_id");
        // The whole param string is appended to the page path as rc_result, and its original_id
        // becomes the target. A param that is not a JSON object makes parseObject throw.
        String path = "pages/payIndex/payIndex?rc_result=" + param;

        TGLog.d("WebViewHelper", "path = " + path + ", appId = " + appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = appId; // 填小程序原始id
        req.path = path;   //拉起小程序页面的路径
        // Always opens the release build of the mini program.
        req.miniprogramType = 0;
        wxApi.sendReq(req);
    }
    // 启动小程序
    public static void openWeChatMiniProgram(String param) {
        TGLog.i("WebViewHelper", "param = " + param);
        // Unlike launchMiniProgram, this checks for the app first and returns after a toast if it
        // is missing.
        if (!AppInstallUtil.isWeChatInstalled(TGApplicationBase.getApplicationContext())) {
            TGToast.showToast(R.string.uninstall_wechat);
            return;
        }
        wxApi = getWxApi();
        mode = 3;
        JSONObject paramObj = JSON.parseObject(param);
        String appId = paramObj.getString("originalId");
        String path = paramObj.getString("path");
        String miniProgramType = paramObj.getString("type");
        TGLog.i("WebViewHelper", "path1 = " + path + ", appId = " + appId + ", miniProgramType = " + miniProgramType);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = appId; // 填小程序原始id
        req.path = path;   //拉起小程序页面的路径
        // The type maps develop to 1 and trial to 2, ignoring case; any other value gives 0.
        if (StringUtils.equalsIgnoreCase(miniProgramType, "develop")) {
            req.miniprogramType = 1;
        } else if (StringUtils.equalsIgnoreCase(miniProgramType, "trial")) {
            req.miniprogramType = 2;
        } else {
            req.miniprogramType = 0;
        }
        wxApi.sendReq(req);
    }

}
