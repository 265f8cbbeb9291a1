/*
 * Plays one audio resource in a loop on the music stream at full volume and puts the user's volume
 * back afterwards. start records the user's music volume in savedVolume unless one is already
 * saved, drops any previous player without restoring, raises the stream to its maximum and starts
 * a new looping MediaPlayer. stop(true) or release restores the saved volume and frees the player.
 * The volume is device-wide state, so after a start it stays at maximum until stop(true) or
 * release runs.
 */
package app.ringtone;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.brirolin.base.toolkit.AppHolder;
import com.tg.appcommon.android.AppLogger;

/**
 * 铃声播放工具类
 */
public class RingtonePlayer {

    private final int resId;
    private MediaPlayer player;
    /**
     * -1 means nothing is saved; any value of 0 or more is the user's volume waiting to be
     * restored.
     */
    private int savedVolume = -1;

    private RingtonePlayer(int resId) {
        this.resId = resId;
    }

    /**
     * The saved volume is restored only when immediately is true. The player is stopped if it is
     * playing, and then released.
     */
    public void stop(boolean immediately) {
        AppLogger.debug("RingtoneManager", "[stopPlay] ");
        if (immediately) {
            if (savedVolume >= 0) {
                AudioManager audioManager = (AudioManager) AppHolder.getApplication().getSystemService(Context.AUDIO_SERVICE);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                AppLogger.debug("RingtoneManager", "[stopPlay] reset volume to " + savedVolume);
                savedVolume = -1;
            }
        }
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
    }

    public void start() {
        AudioManager audioManager = (AudioManager) AppHolder.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Saving only when nothing is saved keeps the user's level across repeated starts: with
        // the user at 5 and a max of 15, start saves 5 and sets 15, a second start sees 15 but
        // keeps 5, and release sets 5 back.
        if (savedVolume < 0) {
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        // false so the previous player is released without restoring the volume that is about to
        // be raised again.
        stop(false);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
        AppLogger.debug("RingtoneManager", "[startPlay] userVolume = " + savedVolume);
        AppLogger.debug("RingtoneManager", "[startPlay] maxVolume = " + maxVolume);
        // A fresh player for each start, since stop has just released and cleared the old one.
        player = MediaPlayer.create(AppHolder.getApplication(), resId);
        player.setLooping(true);
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.start();
    }

    public static RingtonePlayer create(int resId) {
        return new RingtonePlayer(resId);
    }

    public void release() {
        stop(true);
    }
}
