/*
 * Single no-argument callback that MediaSource fires once on completion.
 */
package com.brirolin.module.media.source.api;

public interface CompleteListener {
	void onComplete();
}
