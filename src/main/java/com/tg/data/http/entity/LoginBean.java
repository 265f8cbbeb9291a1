/*
 * Holds a logged-in account's id, name, phone, token and channel details as plain getters and
 * setters. isBind then judges the account as bound by whether a token is present.
 */
package com.tg.data.http.entity;

import com.brirolin.base.toolkit.StringUtil;

public class LoginBean {

    private String id;
    private String nickname;
    private String phone;
    private String created_at;
    private String device_num;
    private String token;
    /**
     * channel_id has a getter but no setter here, and channel has neither, so channel shows up
     * only in toString.
     */
    private String channel_id;
    private String channel;
    private String email;
    private String area_code;

    public String getArea_code() {
        return area_code;
    }

    public void setArea_code(String area_code) {
        this.area_code = area_code;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setDevice_num(String device_num) {
        this.device_num = device_num;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getDevice_num() {
        return device_num;
    }

    public String getToken() {
        return token;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public String getEmail() {
        return email;
    }

    /**
     * The output includes the token in full, next to every other field.
     */
    @Override
    public String toString() {
        return "LoginBean{" +
                "id='" + id + '\'' +
                ", nickname='" + nickname + '\'' +
                ", phone='" + phone + '\'' +
                ", created_at='" + created_at + '\'' +
                ", device_num='" + device_num + '\'' +
                ", token='" + token + '\'' +
                ", channel_id='" + channel_id + '\'' +
                ", channel='" + channel + '\'' +
                ", email='" + email + '\'' +
                '}';
    }

    /**
     * Only token decides the result; id, phone and email play no part. It is true when
     * StringUtil.isEmpty reports the token as non-empty.
     */
    public boolean isBind() {
        return !StringUtil.isEmpty(token);
    }
}
