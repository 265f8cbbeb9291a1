/*
 * Downloads a sound from a URL into an on-disk cache and plays it through one reusable
 * MediaPlayer. playUrl hands the work to ThreadPool. downloadAndPlay names the cache file after
 * the MD5 of the URL and reuses it if present, or downloads it through a temporary file, then
 * plays it under lock. The destroyed flag and the player are shared between the worker thread,
 * MediaPlayer callbacks and destroy(). destroy() sets the flag and frees the player, after which
 * the instance ignores new requests.
 */
package com.tg.appcommon.android;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;

import com.brirolin.base.toolkit.ThreadPool;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class SoundPlayerManager {

    private static final String TAG = "SoundPlayerManager";
    private static final String ONLINE_SOUND_CACHE_DIR = "online_sound_cache";

    /**
     * Guards mediaPlayer and the destroyed check before playback starts; destroy() and the
     * completion release take it too.
     */
    private final Object lock = new Object();

    private final Context context;
    private MediaPlayer mediaPlayer;
    /**
     * Set only by destroy() and never cleared, so each instance is single-use.
     */
    private boolean destroyed = false;

    private SoundPlayerManager(Context ctx) {
        this.context = ctx;
    }

    public void playUrl(String url, boolean playAfterDownload) {
        if (TextUtils.isEmpty(url)) {
            AppLogger.info(TAG, "[download]: url empty");
            return;
        }
        // Early exit without the lock; downloadAndPlay checks again under lock before playing.
        if (destroyed) {
            AppLogger.info(TAG, "[download]: destroyed , skip");
            return;
        }
        AppLogger.info(TAG, "[download]: url = " + url);
        AppLogger.info(TAG, "[download]: playAfterDownload = " + playAfterDownload);
        ThreadPool.executeTask(() -> {
            downloadAndPlay(url, playAfterDownload);
        });
    }

    private void downloadAndPlay(String url, boolean playAfterDownload) {
        try {
            File cacheDir = new File(context.getFilesDir(), ONLINE_SOUND_CACHE_DIR);
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] key = md.digest(url.getBytes("UTF-8"));
            // Hex without leading zeros: a digest starting with 0x0F yields a name starting with
            // "f", so names can be shorter than 32 characters.
            String fileName = new BigInteger(1, key).toString(16);

            File localCache = new File(cacheDir, fileName);
            AppLogger.info(TAG, "[download]: local cache path = " + localCache.getAbsolutePath());
            // Any file under the final name counts as a complete download and is never fetched
            // again.
            if (localCache.exists()) {
                AppLogger.info(TAG, "[download]: local cache already exist.");
                if (playAfterDownload) {
                    AppLogger.info(TAG, "[download]: play local cache");
                    synchronized (lock) {
                        if (!destroyed) {
                            playLocalFile(localCache.getAbsolutePath());
                        }
                    }
                }
                return;
            }

            Request request = new Request.Builder().url(url).build();
            Call call = new OkHttpClient().newCall(request);
            Response response = call.execute();
            if (!response.isSuccessful()) {
                AppLogger.info(TAG, "[download]: response failed");
                response.close();
                return;
            }
            AppLogger.info(TAG, "[download]: response = " + response);
            ResponseBody body = response.body();
            long contentLength = body.contentLength();
            BufferedSource source = body.source();
            // Writing to a .tmp name and renaming afterwards keeps a partial download from
            // appearing under the cache name that the exists check trusts.
            File tempFile = new File(cacheDir, fileName + ".tmp");
            BufferedSink sink = Okio.buffer(Okio.sink(tempFile));
            try {
                sink.writeAll(source);
                sink.flush();
            } finally {
                sink.close();
                response.close();
            }
            tempFile.renameTo(localCache);

            AppLogger.info(TAG, "[download]: download finish , contentLength = " + contentLength);

            if (!playAfterDownload) {
                AppLogger.info(TAG, "[download]: would not play.");
                return;
            }

            // Also covers a rename that did not take place.
            if (localCache.exists()) {
                AppLogger.info(TAG, "[download]: file exist , start play");
                synchronized (lock) {
                    if (!destroyed) {
                        AppLogger.info(TAG, "[download]: playing ...");
                        playLocalFile(localCache.getAbsolutePath());
                    } else
                        AppLogger.info(TAG, "[download]: can not play because destroyed");
                }
            } else {
                AppLogger.info(TAG, "[download]: file NOT exist !");
            }
        } catch (Throwable e) {
            // Every failure, including network and file errors, is only logged.
            AppLogger.info(TAG, "[download]: e = " + Log.getStackTraceString(e));
        }
    }

    /**
     * Called while holding lock. Rejects missing, non-regular or empty files, then reuses or
     * creates the player and starts asynchronous preparation. Playback begins in onPrepared.
     */
    private void playLocalFile(String path) {
        File file = new File(path);
        AppLogger.debug(TAG, "[playSound] file path =" + file.getAbsolutePath());
        if (!file.exists() || !file.isFile() || file.length() <= 0) {
            AppLogger.info(TAG, "[playSound] file not exist");
            return;
        }
        try {
            resetPlayer();
            mediaPlayer.setDataSource(path);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(t -> {
                onPrepared(t);
            });
            mediaPlayer.setOnCompletionListener(t -> {
                onPlaybackComplete(t);
            });
        } catch (Throwable e) {
            AppLogger.debug(TAG, "[playSound] error =" + Log.getStackTraceString(e));
        }
    }

    private void resetPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        else {
            mediaPlayer.reset();
        }
    }

    /**
     * Reads destroyed without the lock; if destroy() ran in the meantime, start is skipped.
     */
    private void onPrepared(MediaPlayer mp) {
        if (!destroyed) {
            AppLogger.debug(TAG, "[playSound] prepared, start play");
            mediaPlayer.start();
        } else {
            AppLogger.debug(TAG, "[playSound] prepared, but destroyed, not play");
        }
    }

    /**
     * Releasing after each sound means the next play creates a fresh MediaPlayer in resetPlayer.
     */
    private void onPlaybackComplete(MediaPlayer mp) {
        AppLogger.debug(TAG, "[playSound] complete.");
        synchronized (lock) {
            releaseMediaPlayer();
        }
    }

    /**
     * Every caller holds lock. Errors from pause or release are ignored and the field is cleared
     * regardless, so later calls see null.
     */
    private void releaseMediaPlayer() {
        AppLogger.debug(TAG, "[releaseMediaPlayer] mediaPlayer = " + mediaPlayer);
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    AppLogger.debug(TAG, "[releaseMediaPlayer] pause");
                    mediaPlayer.pause();
                }
                mediaPlayer.release();
                AppLogger.debug(TAG, "[releaseMediaPlayer] release");
            } catch (Throwable ignored) {
            }
            mediaPlayer = null;
        }
    }

    /**
     * A second call only repeats the null check, since the player is already cleared.
     */
    public void destroy() {
        synchronized (lock) {
            AppLogger.info(TAG, "[destroy] ...");
            destroyed = true;
            releaseMediaPlayer();
        }
    }

    /**
     * Each call returns a new instance with its own player, flag and lock.
     */
    public static SoundPlayerManager create(Context ctx) {
        return new SoundPlayerManager(ctx);
    }
}
