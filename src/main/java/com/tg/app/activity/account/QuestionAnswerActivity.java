/*
 * Shows one help question and its answer from the starting intent: onCreate sets up the untitled
 * layout, and initView then fills its three text views.
 */
package com.tg.app.activity.account;

import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.base.BaseActivity;
import com.tg.app.R;
import com.welveto.custom.base.FeedBackInfo;

/**
 * Shows one question (key_feedinfo) and its answer under the page title key_title.
 */
public class QuestionAnswerActivity extends BaseActivity {

    @Override
    protected void initView() {
        findViewById(R.id.back_toolbar).setOnClickListener(v -> finish());
        // The starting intent must carry a FeedBackInfo under this key, because its title and
        // answer are read below without a null check.
        FeedBackInfo info = getIntent().getParcelableExtra("key_feedinfo");
        ((TextView) findViewById(R.id.typetv)).setText(getIntent().getStringExtra("key_title"));
        ((TextView) findViewById(R.id.question_title)).setText(info.getTitle());
        ((TextView) findViewById(R.id.question_answer)).setText(info.getAnswer());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android refuses window features once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_question_answer);
        hideActionBar();
        // Runs after setContentView, because the findViewById calls need the inflated layout.
        initView();
    }
}
