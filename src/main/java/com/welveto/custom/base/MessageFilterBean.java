/*
 * Plain record for a message filter entry, with an id, a name and event fields, plus a toString
 * that lists them all.
 */
package com.welveto.custom.base;

/**
 * 消息过滤bean
 */
public class MessageFilterBean {

    public long id;
    public String name;
    public String event;
    public String eventExt;

    @Override
    public String toString() {
        return "MessageFilterBean{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", event='" + event + '\'' +
                ", eventExt='" + eventExt + '\'' +
                '}';
    }
}
