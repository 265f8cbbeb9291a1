/*
 * Callbacks reporting render readiness, output size with an auto-resize flag, and visibility.
 */
package com.brirolin.module.media.play.render;

public interface RenderListener {
	void onRenderReady();

	void onRenderSize(int width, int height, boolean autoResize);

	void onRenderVisibility(boolean visible);
}
