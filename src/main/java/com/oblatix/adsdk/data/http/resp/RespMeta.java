package com.oblatix.adsdk.data.http.resp;

/**
 * Result code and message of a V3 answer.
 */
public class RespMeta {
    private int code;
    private String message;

    public int getCode() { return code; }

    public void setCode(int code) { this.code = code; }

    public String getMessage() { return message; }

    public void setMessage(String message) { this.message = message; }
}
