/*
 * Sends the text of the feedback field to the server through submitFeedback. The call runs on the
 * io scheduler, and its answer is handled on the main thread. On success the page shows a
 * confirmation and closes. On a server error it shows the server's message and stays open with the
 * text kept, so the user can send again.
 */
package com.tg.app.activity.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.base.BaseActivity;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.app.R;
import com.tg.appcommon.android.ToastUtil;
import com.tg.data.http.entity.FeedbackBean;

import api.BizApiProvider;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Sends the user's question to the server as feedback.
 */
public class FeedBackActivity extends BaseActivity {

    @Override
    protected void initView() {
        // The toolbar's back control simply closes the page.
        findViewById(R.id.back_toolbar).setOnClickListener(v -> finish());
        EditText content = findViewById(R.id.feedback_content);
        findViewById(R.id.feedback_submit).setOnClickListener(v -> {
            String question = content.getText().toString().trim();
            // Input that is empty or only whitespace is trimmed to nothing and not sent.
            if (TextUtils.isEmpty(question)) {
                return;
            }
            BizApiProvider.getBizApi().submitFeedback(question)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ClientObserver<FeedbackBean>() {
                        @Override
                        protected void onSuccess(FeedbackBean content) {
                            ToastUtil.showToastRes(FeedBackActivity.this, R.string.feedback_sent);
                            finish();
                        }

                        @Override
                        protected void onServerError(int errorCode, String errorInfo) {
                            ToastUtil.showToast(FeedBackActivity.this, errorInfo);
                        }
                    });
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, which Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_feedback);
        hideActionBar();
        initView();
    }
}
