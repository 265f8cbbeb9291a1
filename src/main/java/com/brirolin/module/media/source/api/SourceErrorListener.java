/*
 * Callback receiving integer codes, which the cloud source also sends after successful downloads.
 */
package com.brirolin.module.media.source.api;

public interface SourceErrorListener {
	void onError(int code);
}
