/*
 * Wraps the SDK configuration answer of the V3 API, with the configuration in data and the result
 * code and message in meta.
 */
package com.oblatix.adsdk.data.http.resp;

/**
 * The V3 (international) form of the SDK configuration answer.
 */
public class AdSdkConfigRespV3 {
    private AdSdkConfigResp data;
    private RespMeta meta;
    /**
     * RetrofitFactory's converter fills this String field with the raw JSON after Gson has parsed
     * the answer.
     */
    private String body;

    public AdSdkConfigResp getData() { return data; }

    public void setData(AdSdkConfigResp data) { this.data = data; }

    public RespMeta getMeta() { return meta; }

    public void setMeta(RespMeta meta) { this.meta = meta; }

    public String getBody() { return body; }

    public void setBody(String body) { this.body = body; }
}
