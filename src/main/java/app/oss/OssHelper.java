/*
 * Base for cloud-storage download helpers. It holds the context, token, data callback and
 * token-expiry listener that OssManager injects, and leaves downloadFile to each subclass.
 * Subclasses deliver content through readStream, which buffers a whole stream in memory and passes
 * it to the callback along with the caller's time; readFile does the same for local files.
 * handleStatusCode turns an HTTP 403 into a token-expired notification so the owner can fetch new
 * credentials.
 */
package app.oss;

import android.content.Context;
import android.util.Log;

import com.tg.data.http.entity.OssTokenBean;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import stream.DataCallback;

public abstract class OssHelper implements OssLifecycle {
    public Context context;
    /**
     * Set by setTokenBean; subclasses read the bucket from it.
     */
    public OssTokenBean tokenBean;
    /**
     * May be null; every delivery checks it first.
     */
    public DataCallback callback;

    public TokenExpiredListener tokenListener;

    public OssHelper(Context context) {
        this.context = context;
    }

    public void setTokenListener(TokenExpiredListener listener) {
        this.tokenListener = listener;
    }

    public void handleStatusCode(int statusCode) {
        // Only status 403 counts as an expired token; every other status is ignored here.
        if (statusCode == 403 && tokenListener != null) {
            tokenListener.onTokenExpired();
        }
    }

    /**
     * Reads the whole stream into memory and passes it to the callback with the same time. On
     * IOException the callback gets onError with code -1000.
     */
    public void readStream(InputStream inputStream, long time) {
        BufferedInputStream bis = new BufferedInputStream(inputStream);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // Copies in 1 KB chunks until read returns -1, so memory use grows with the size of
            // the object.
            byte[] buffer = new byte[1024];
            int len;
            while ((len = bis.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            byte[] fileData = bos.toByteArray();

            // Closing the buffered wrapper also closes the underlying stream, so the second close
            // has no further effect.
            bis.close();
            inputStream.close();
            bos.close();
            Log.i("OssFile#OssBase", "readFileData: onSuccess callback");
            if (callback != null) {
                callback.onData(fileData, time);
            }
        } catch (IOException e) {
            Log.i("OssFile#OssBase", "readFileData: failed = " + e.getMessage());
            e.printStackTrace();
            // Errors while closing are ignored so that the original read failure is the one
            // reported.
            try {
                bis.close();
                inputStream.close();
            } catch (IOException ignored) {
            }
            if (callback != null) {
                callback.onError(e.getMessage(), -1000);
            }
        }
    }

    /**
     * 根据objectKey下载文件
     */
    public abstract void downloadFile(String objectKey, long time);

    public void readFile(File file, long time) {
        try {
            // A missing file only prints a stack trace; the callback receives neither data nor an
            // error.
            FileInputStream fis = new FileInputStream(file);
            readStream(fis, time);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }


    public String shortenKey(String key) {
        // Keeps at most the last 24 characters and turns slashes into underscores, so "a/b/c"
        // becomes "a_b_c".
        String objectKey = (key.length() > 24) ? key.substring(key.length() - 24) : key;
        objectKey = objectKey.replace("/", "_");
        return objectKey;
    }

    public void setCallback(DataCallback callback) {
        this.callback = callback;
    }

    public void setTokenBean(OssTokenBean bean) {
        this.tokenBean = bean;
    }
}
