package com.oblatix.adsdk.data.http.resp;

/**
 * The V3 (international) form of an advert answer: the answer in data, the result in meta.
 */
public class AdvertisementInfoRespV3 {
    private AdvertisementInfoResp data;
    private RespMeta meta;
    private String body;

    public AdvertisementInfoResp getData() { return data; }

    public void setData(AdvertisementInfoResp data) { this.data = data; }

    public RespMeta getMeta() { return meta; }

    public void setMeta(RespMeta meta) { this.meta = meta; }

    public String getBody() { return body; }

    public void setBody(String body) { this.body = body; }
}
