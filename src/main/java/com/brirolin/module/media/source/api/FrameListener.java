package com.brirolin.module.media.source.api;

import com.tg.data.http.entity.AVFrames;

/**
 * 输出 1 帧视频，1 帧音频
 */
public interface FrameListener {
	/**
	 * @param frames AVFrames
	 */
	void onVideoFrame(AVFrames frames);

	/**
	 * @param frames AVFrames
	 */
	void onAudioFrame(AVFrames frames);
}
