package com.tg.push;

import android.content.Context;

/**
 * One push channel (a vendor's push service): registers this phone and keeps its token.
 */
public abstract class BasePusher {
    protected String deviceId;
    protected Context context;
    protected TGCommonCallback pushCallback;
    private String errorCode;
    private String errorMsg;

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public abstract void register(Context context, TGCommonCallback callback);

    public abstract String getPushChannel();

    /** The token of the last registration, "" while there is none. */
    public String getDeviceId() {
        return deviceId == null ? "" : deviceId;
    }

    public TGCommonCallback getCallback() {
        return pushCallback;
    }

    public void setErrorMsg(String errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
