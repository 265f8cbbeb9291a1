/*
 * Plain public-field holder for one message: read flag, time, title and content.
 */
package com.tg.message.msg;

public class MessageItem {
    public boolean read;
    public String time;
    public String title;
    public String content;
}
