package com.tg.data.http.entity;

/**
 * The payload of a push: the event (tag, start time, picture) and the device and user it is for.
 */
public class PushEventBean {
    public long user_id;
    public int alert_type;
    public String tag;
    public String tag_name;
    public String tag_msg;
    public String uuid;
    public long device_id;
    public String nickname;
    public String des_key;
    public String start_time;
    public long start_ts;
    public String message;
    public String message_type;
    public String image_path;
    public String ossid;
    public String addr;
    public String pos;
    public String url;
    public String btn_name;
    public String btn_style;
    public String requestid;
    public String similarity_degree;
    public String subclass;
    public boolean is_ai_tag;
    public int is_pay;

    public String getTag() {
        return tag;
    }
}
