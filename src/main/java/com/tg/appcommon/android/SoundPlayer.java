/*
 * Plays one sound at a time, from a local file, an http URL or an app asset, through a single
 * lazily created MediaPlayer. Each play call resets or creates the player, sets the source, then
 * prepares asynchronously. Playback starts in the prepared callback, and the player is released
 * when it completes, so the next call creates a new one.
 */
package com.tg.appcommon.android;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.brirolin.base.toolkit.StringUtil;

import java.io.File;
import java.io.IOException;

public class SoundPlayer {
    private MediaPlayer player;

    /**
     * Preparation is asynchronous, so playback starts in startOnPrepared rather than here, and
     * completion releases the player.
     */
    private void prepareAsyncPlayback() {
        player.prepareAsync();
        player.setOnPreparedListener(mediaPlayer -> startOnPrepared(mediaPlayer));
        player.setOnCompletionListener(mediaPlayer -> onPlaybackComplete(mediaPlayer));
    }

    /**
     * Reuses the existing player by resetting it, which also stops any sound still playing, or
     * creates a new one after release has set the field to null.
     */
    private void resetPlayer() {
        if (player == null) {
            player = new MediaPlayer();
        } else {
            player.reset();
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * A string that is not an http URL is treated as a file path and silently skipped unless it
     * names an existing regular file longer than zero bytes. URLs go to MediaPlayer unchecked. An
     * IOException from setDataSource is printed and nothing plays.
     */
    public void playFile(String fileOrUriString) {
        if (!StringUtil.isHttpUrl(fileOrUriString)) {
            File file = new File(fileOrUriString);
            if (!file.exists() || !file.isFile() || file.length() <= 0) return;
            AppLogger.log("playSound =" + file.getAbsolutePath());
        }
        resetPlayer();
        try {
            player.setDataSource(fileOrUriString);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            prepareAsyncPlayback();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void playAsset(String fileName) {
        resetPlayer();
        try {
            AssetFileDescriptor assetFileDescriptor = AppGlobals.getApplication().getAssets().openFd(fileName);
            // MediaPlayer lets the caller close the descriptor as soon as setDataSource returns.
            player.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            assetFileDescriptor.close();
            // Assets play on the voice call stream, unlike files and URLs, which use the music
            // stream.
            player.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            prepareAsyncPlayback();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void onPlaybackComplete(MediaPlayer mp) {
        release();
    }

    /**
     * Starts the player held in the field, not the parameter.
     */
    private void startOnPrepared(MediaPlayer player) {
        this.player.start();
    }

}
