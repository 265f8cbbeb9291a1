/*
 * Callback that receives one long timestamp value on each call.
 */
package com.brirolin.module.media.play.render;

public interface TimestampListener {
	void onTimestamp(long time);
}
