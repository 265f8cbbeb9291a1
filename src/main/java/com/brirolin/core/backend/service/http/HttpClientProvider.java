/*
 * Lazily builds one OkHttpClient and returns that same instance on later calls. The client keeps
 * cookies in SharedPreferences, uses 60-second connect, read and write timeouts, and resolves
 * hosts through HttpDnsResolver. It runs two application interceptors in order: first one that
 * merges credentials and common parameters from HttpConfigurations into JSON object POST bodies,
 * then a logging interceptor, which therefore sees the rewritten body.
 */
package com.brirolin.core.backend.service.http;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.brirolin.base.toolkit.AppHolder;
import com.brirolin.core.backend.service.dns.HttpDnsResolver;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import app.network.logging.LoggingInterceptor;

public class HttpClientProvider {
    /**
     * Created on the first getClient call. Later changes to HttpConfigurations still take effect,
     * because the interceptor reads them on every request.
     */
    private static OkHttpClient client;


    public static OkHttpClient getClient() {
        if (client == null) {
            // Adds auth and common params to JSON POST bodies
            Interceptor authInterceptor = new Interceptor() {
                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    Request request = chain.request();
                    if ("POST".equals(request.method())
                            && request.body() != null) {
                        RequestBody body = request.body();
                        Buffer buffer = new Buffer();
                        // Copies the body into a buffer so it can be read as text.
                        body.writeTo(buffer);
                        Charset charset = StandardCharsets.UTF_8;
                        MediaType contentType = body.contentType();
                        // Rewrites only when contentType.subtype() equals "json", and leaves any other
                        // body as sent.
                        if (contentType != null && TextUtils.equals(contentType.subtype(), "json")) {
                            // Uses the charset declared in the content type, or UTF-8 when none is
                            // declared; for example, application/json with no charset parameter
                            // decodes as UTF-8.
                            charset = contentType.charset(charset);

                            if (charset != null) {
                                String originalBody = buffer.readString(charset);
                                AppHolder.getApplication().getApplicationContext().getPackageName();

                                Object parsed = JSON.parse(originalBody);
                                // A JSON array or scalar body, such as [1,2], cannot take named
                                // params, so the request goes on unchanged.
                                if (!(parsed instanceof JSONObject)) {
                                    return chain.proceed(request);
                                }
                                JSONObject object = (JSONObject) parsed;
                                // The request URL is passed only for logging when no token
                                // is set.
                                HttpConfigurations.getInstance().addAuthParams(object, request.url().toString());

                                String newBodyString = object.toString();
                                RequestBody newBodyRequest = RequestBody.create(contentType, newBodyString);
                                // Rebuilding keeps the URL and headers, replaces only the body,
                                // and reuses the original content type.
                                request = request.newBuilder().post(newBodyRequest).build();
                            }
                        }
                    }
                    return chain.proceed(request);
                }
            };

            client = new OkHttpClient.Builder()
                    .cookieJar(new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(AppHolder.getApplication())))
                    .connectTimeout(60000, TimeUnit.MILLISECONDS)
                    .readTimeout(60000, TimeUnit.MILLISECONDS)
                    .writeTimeout(60000, TimeUnit.MILLISECONDS)
                    .addInterceptor(authInterceptor)
                    .addInterceptor(new LoggingInterceptor())
                    .dns(HttpDnsResolver.getInstance(AppHolder.getApplication()))
                    .build();
        }

        return client;
    }
}
