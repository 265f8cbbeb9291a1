package com.tg.app.bean;

import com.tg.data.http.entity.AVFrames;

/**
 * A frame of a study-lamp cloud clip. Its timestamp is the base time of the clip file it came
 * from, so frames of one file share it; the decoder sets the frame's own time with setTimes. The
 * frame rate the decoder passes is not needed by the lamp player.
 */
public class LampAVFrames extends AVFrames {

    public LampAVFrames(int frameRate, byte[] data, long baseTime) {
        super(0, data, baseTime);
    }
}
