package com.oblatix.adsdk.data.http.resp;

/**
 * The ad server domain for this area.
 */
public class DomainResp {
    private String domain;

    public String getDomain() { return domain; }

    public void setDomain(String domain) { this.domain = domain; }
}
