package com.tg.data.http.entity;

/**
 * Answer to a captcha send: captcha says the server wants a picture check first, exist (on a
 * bind) that the account is already registered.
 */
public class VerifyCodeBean {
    private boolean captcha;
    private boolean exist;

    public boolean isCaptcha() {
        return captcha;
    }

    public void setCaptcha(boolean captcha) {
        this.captcha = captcha;
    }

    public boolean isExist() {
        return exist;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }
}
