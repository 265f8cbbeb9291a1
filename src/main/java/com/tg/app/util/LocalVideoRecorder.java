/*
 * Appends raw video bytes to an .h264 file on external storage while the developer tools
 * saveVideoData flag is on. The first such call names the file after the camera name (or the
 * device uuid when the name is empty) plus the current time. That call also creates the folder,
 * replaces an existing file and toasts the path on the main thread. Later calls reuse the same
 * file, opening it in append mode, writing the chunk and closing it each time.
 */
package com.tg.app.util;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tg.app.activity.tools.DevToolsActivity;
import com.tg.app.camera.Camera;
import com.tg.appcommon.android.AppGlobals;
import com.tg.data.bean.DeviceSettingsInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 本地视频数据存储到本地
 */
public class LocalVideoRecorder {
    private static final String TAG = "LocalVideoDataUtil";

    private Camera camera;
    private DeviceSettingsInfo deviceInfo;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until the first appendData with saving on; once set, the same name and file are used
     * for the life of this object.
     */
    private String fileName = null;
    private File outputFile = null;

    public LocalVideoRecorder(DeviceSettingsInfo deviceInfo, Camera camera) {
        this.camera = camera;
        this.deviceInfo = deviceInfo;
    }

    /**
     * 将数据添加到文件中
     */
    public void appendData(byte[] videoData) {
        // Checked on every call, so turning the flag off stops writing but keeps the file; turning
        // it on again resumes appending to that same file.
        if (!DevToolsActivity.saveVideoData) {
            return;
        }

        if (fileName == null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            Date date = new Date();
            String currentTime = sdf.format(date);
            String uuid = deviceInfo.uuid;
            String devName = TextUtils.isEmpty(camera.deviceName) ?
                    uuid : camera.deviceName;
            // e.g. a camera named Door gives Door-<yyyy-MM-dd-HH-mm-ss>.h264, so two recorders
            // started in the same second for the same name share one path.
            fileName = devName + "-" + currentTime + ".h264";

            String path = Environment.getExternalStorageDirectory().getPath() + "/iCam-Local";
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            outputFile = new File(dir, fileName);
            // An older file with the same name is deleted, so this recording starts from an empty
            // file.
            if (outputFile.exists()) {
                outputFile.delete();
            }

            // Posted to the main looper, so the toast is shown on the UI thread whichever thread
            // calls appendData.
            mainHandler.post(() -> showSavePath());
        }
        FileOutputStream outputStream = null;
        try {
            Log.i(TAG, "append: path = " + outputFile.getAbsolutePath());
            Log.i(TAG, "append:    before.length = " + outputFile.length());
            Log.i(TAG, "append:    data.length = " + videoData.length);

            // Append mode keeps earlier chunks; each error is only printed, so a failed write
            // drops that chunk and the next call tries again.
            outputStream = new FileOutputStream(outputFile, true);
            outputStream.write(videoData);
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void showSavePath() {
        String alert = "视频数据将会保存在: " + outputFile.getAbsolutePath();
        Toast.makeText(AppGlobals.getAppContext(), alert, Toast.LENGTH_LONG).show();
    }
}
