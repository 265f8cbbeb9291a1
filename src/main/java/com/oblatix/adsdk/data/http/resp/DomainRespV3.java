/*
 * Wraps the V3 domain answer, with the domain in data and the result in meta; with no body field,
 * the answer's raw JSON is not kept.
 */
package com.oblatix.adsdk.data.http.resp;

/**
 * The V3 answer of a domain query.
 */
public class DomainRespV3 {
    private DomainResp data;
    private RespMeta meta;

    public DomainResp getData() { return data; }

    public void setData(DomainResp data) { this.data = data; }

    public RespMeta getMeta() { return meta; }

    public void setMeta(RespMeta meta) { this.meta = meta; }
}
