/*
 * Plain holder for a video's file path, width, height, duration and a reverse flag, all set by the
 * constructor.
 */
package com.tg.message.msg;

public class VideoInfo {
    public String path;
    public int width;
    public int height;
    public int duration;
    public boolean reverse;

    public VideoInfo(String path, int width, int height, int duration, boolean reverse) {
        this.path = path;
        this.width = width;
        this.height = height;
        this.duration = duration;
        this.reverse = reverse;
    }
}
