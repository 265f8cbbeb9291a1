package com.tg.data.http.entity;

/**
 * The page that explains binding a device's alerts to a messaging account.
 */
public class WechatInfoBean {
    public String title;
    public String content;
    public String img_url;
}
