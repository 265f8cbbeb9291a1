/*
 * Shows one logged HTTP exchange (URL, status code, time, request body and response body), passed
 * in as Intent extras by start. The repeat button sends the stored request body again as a JSON
 * POST on a background thread and reports the outcome in a toast. The curl button builds an
 * equivalent curl command and copies it to the clipboard. Every handler reads its data back from
 * the launching Intent, not from fields.
 */
package com.brirolin.feature.development.toolkit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.base.BaseActivity;
import com.brirolin.base.toolkit.ClipboardUtils;
import com.brirolin.base.toolkit.ThreadPool;
import com.brirolin.core.backend.service.http.HttpClientProvider;
import com.tg.appcommon.android.ToastUtil;
import app.api.ApiUrls;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpInterceptDetailActivity extends BaseActivity {
    @Override
    protected void initView() {

    }

    /**
     * These extra keys must match those read in onCreate, resendRequest and copyCurlCommand. The
     * code is stored as an int and read back with a default of 0.
     */
    public static void start(Context context, String url, int code, String request, String response, String time) {
        Intent intent = new Intent(context, HttpInterceptDetailActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("responseCode", code);
        intent.putExtra("request", request);
        intent.putExtra("response", response);
        intent.putExtra("time", time);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature to run before setContentView, and throws if
        // content is already set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_http_request_detail);
        hideActionBar();

        TextView titleView = findViewById(R.id.url);
        TextView codeView = findViewById(R.id.code);
        TextView requestView = findViewById(R.id.request);
        TextView responseView = findViewById(R.id.response);
        titleView.setText(getIntent().getStringExtra("url"));
        // The labels mean "status code" and "time", shown together on one line.
        codeView.setText("状态码：" + getIntent().getIntExtra("responseCode", 0) +
                "      时间：" + getIntent().getStringExtra("time"));
        requestView.setText(getIntent().getStringExtra("request"));
        responseView.setText(getIntent().getStringExtra("response"));

        findViewById(R.id.repeat).setOnClickListener(this::onRepeatClick);
        findViewById(R.id.curl).setOnClickListener(this::copyCurlCommand);
    }

    /**
     * Always sends a POST with the request extra as a JSON body to the url extra, whatever the
     * original method was. It runs on ThreadPool because OkHttp's execute blocks.
     */
    private void resendRequest() {
        ThreadPool.executeTask(new Runnable() {
            @Override
            public void run() {
                try {
                    Response response = HttpClientProvider.getClient()
                            .newCall(new Request.Builder()
                                    .url(getIntent().getStringExtra("url"))
                                    .post(RequestBody.create(MediaType.parse("application/json"), getIntent().getStringExtra("request")))
                                    .build())
                            .execute();
                    // Closing releases the connection. isSuccessful only reads the status code
                    // already received, so it still works after close.
                    response.close();
                    if (response.isSuccessful()) {
                        // Both messages tell the user to go back to the top of the list and open
                        // the details.
                        ToastUtil.postToastText("请求成功，请返回列表顶部，然后点击查看详情");
                    } else {
                        ToastUtil.postToastText("请求失败，请返回列表顶部，然后点击查看详情");
                    }
                } catch (Throwable throwable) {
                    ToastUtil.postToastText("请求失败: " + throwable.toString());
                }
            }
        });
    }

    private void onRepeatClick(View view) {
        resendRequest();
    }

    /**
     * Builds a curl command with a JSON content type, a Host header, a fixed User-Agent, the
     * compacted body and the URL. The parts are separated by two spaces.
     */
    private void copyCurlCommand(View view) {
        String host = "  -H \"Host: " + ApiUrls.apiBaseUrl
                .replace("https://", "").replace("http://", "").replace("/", "") + "\"";

        String body = getIntent().getStringExtra(
                "request");
        // The pattern removes every whitespace character, including spaces inside JSON string
        // values. The \s* alternative already covers tab, CR and LF.
        Matcher m = Pattern.compile("\\s*|\t|\r|\n").matcher(body);
        body = m.replaceAll("");
        // Escapes double quotes so the body fits inside the double-quoted --data-binary argument.
        // For example, {"a":1} becomes {\"a\":1}.
        body = body.replace("\"", "\\\"");
        body = "  --data-binary \"" + body + "\"";

        String compressed = "  --compressed \"" + getIntent().getStringExtra("url") + "\"";

        String curlCommandStr = "curl " +
                "-H \"" + "Content-Type: application/json; charset=UTF-8\"" +
                host +
                "  -H \"User-Agent: okhttp/4.10.0\"" +
                body +
                compressed;

        ClipboardUtils.setClipboardText(view.getContext(), curlCommandStr);
        // The toast text means "copied to clipboard".
        ToastUtil.postToastText("已拷贝到剪贴板");
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }
}
