/*
 * Logs each HTTP exchange passing through an OkHttp chain and can keep it in memory. intercept
 * records the method, headers and POST body, forwards the request, then reads the response code,
 * message and body without consuming the stream the caller reads. The text goes to AppLogger when
 * printLog is set. When enabled is set, a HttpLogEntry is prepended to the shared entries list.
 * setEnabled persists enabled and loadEnabled restores it.
 */
package app.network.logging;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.brirolin.base.toolkit.SharedPrefsUtils;
import com.tg.appcommon.android.AppLogger;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

/**
 * 打印日志
 */
public class LoggingInterceptor implements Interceptor {

    /**
     * Newest first, since each entry goes to index 0. The synchronized wrapper lets calls on
     * several OkHttp threads add at once, but iterating still needs a synchronized block on the
     * list.
     */
    public static final List<HttpLogEntry> entries = Collections.synchronizedList(new ArrayList<>());
    /**
     * Controls in-memory recording only; printLog separately controls AppLogger output. Both start
     * false.
     */
    public static boolean enabled = false;
    public static boolean printLog = false;

    /**
     * Reformats text that parses as a JSON object; anything that fails to parse or format comes
     * back unchanged.
     */
    private static String prettyJson(String jsonString) {
        try {
            Object json = JSON.parseObject(jsonString);
            return JSON.toJSONString(json, SerializerFeature.PrettyFormat,
                    SerializerFeature.WriteMapNullValue,
                    SerializerFeature.WriteDateUseDateFormat);
        } catch (Throwable e) {
            // ignore
        }
        return jsonString;
    }

    /**
     * Sets the flag at once and saves it asynchronously under the key loadEnabled reads.
     */
    public static void setEnabled(Context context, boolean e) {
        enabled = e;
        SharedPrefsUtils.putBooleanAsync(context, "http_intercept_switch", e);
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        String responseBody = "";
        String requestParams = "";
        Request request = chain.request();
        String urlString = request.url().toString();
        StringBuilder stringBuilder = new StringBuilder();
        int responseCode = 0;
        stringBuilder.append("    [method] ").append(request.method()).append("\n");
        try {
            if (request.headers() != null) {
                final Map<String, List<String>> headers = request.headers().toMultimap();
                for (String key :headers.keySet()) {
                    stringBuilder.append("    [header] ").append(key).append(" --> ").append(headers.get(key)).append("\n");
                }
            }
        } catch (Throwable ignore) {}

        try {
            // Only POST bodies are read. They are written into a separate Buffer, leaving the
            // RequestBody for the chain to send.
            if (request.method().equals("POST") && request.body() != null) {
                RequestBody requestBody = request.body();
                Buffer requestBuffer = new Buffer();
                requestBody.writeTo(requestBuffer);
                Charset charset = StandardCharsets.UTF_8;
                // Uses the body's declared charset, or UTF-8 when it names none. Any failure here
                // leaves requestParams as an empty string.
                requestParams = requestBuffer.readString(requestBody.contentType().charset(charset));
                stringBuilder.append("    [request] params = " + prettyJson(requestParams)).append("\n");
            }
        } catch (Throwable e) {
        }
        // Sits outside any try, so an IOException from the network reaches the caller and nothing
        // is printed or recorded for this call.
        final Response response = chain.proceed(request);
        try {
            if (response != null) {
                responseCode = response.code();
                stringBuilder.append("    [response] code = " + response.code()).append("\n");
                if (!TextUtils.isEmpty(response.message())) {
                    stringBuilder.append("    [response] msg = " + response.message()).append("\n");
                }
                ResponseBody body = response.body();
                BufferedSource source = response.body().source();
                // Loads the whole body into the source's buffer. Reading a clone leaves every byte
                // in place for the caller.
                source.request(Long.MAX_VALUE); // Buffer the entire body.
                Buffer buffer = source.getBuffer().clone();

                Charset charset = null;
                if (body.contentType() != null) {
                    charset = body.contentType().charset();
                }
                // A missing charset here falls back to the platform default, whereas the request
                // side uses UTF-8.
                if (charset == null) {
                    charset = Charset.defaultCharset();
                }
                responseBody = buffer.readString(charset);
                stringBuilder.append("    [response] body = " + prettyJson(responseBody)).append("\n");
            } else {
                stringBuilder.append("    [response] NULL").append("\n");
            }
        } catch (Throwable e) {
            stringBuilder.append("    [response] parsing data error = " + e.getMessage()).append("\n");
        }
        if (printLog) {
            AppLogger.log("HttpLoggingInterceptor", "url ========== " + urlString + "\n" + stringBuilder, false);
        }
        if (enabled) {
            HttpLogEntry entry = new HttpLogEntry();
            // Creates a new SimpleDateFormat on each call because that class is not thread-safe
            // and intercept can run on several threads.
            entry.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(System.currentTimeMillis()));
            entry.url = urlString;
            entry.requestParams = prettyJson(requestParams);
            entry.code = responseCode;
            entry.responseBody = prettyJson(responseBody);
            entries.add(0, entry);
        }
        return response;
    }

    /**
     * Until this runs, enabled keeps its false default even if true was saved earlier.
     */
    public static void loadEnabled(Context context) {
        enabled = SharedPrefsUtils.getBoolean(context, "http_intercept_switch", false);
    }

}
