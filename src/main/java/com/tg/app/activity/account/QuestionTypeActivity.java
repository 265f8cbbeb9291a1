/*
 * Shows one question category: the type name passed in KEY_TYPE becomes the heading, and each
 * FeedBackInfo in the KEY_FEEDINFO_LIST extra becomes one tappable row in typeLayout. Tapping a
 * row opens QuestionAnswerActivity with that entry and a FAQ title, while doSubmit opens
 * FeedBackActivity instead.
 */
package com.tg.app.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.welveto.custom.base.FeedBackInfo;
import com.base.BaseActivity;
import com.tg.app.R;

import java.util.List;

public class QuestionTypeActivity extends BaseActivity {

    public static final String KEY_TYPE   ="key_type";
    public static final String KEY_FEEDINFO_LIST   ="key_feedinfolist";
    TextView typeTextView;
    LinearLayout typeLayout;

    /**
     * Starts FeedBackActivity with no extras, so nothing from this screen is passed along.
     */
    public void doSubmit(View v){
        startActivity(new Intent(this, FeedBackActivity.class));
    }

    @Override
    protected void initView() {
        findViewById(R.id.back_toolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        typeTextView = findViewById(R.id.typetv);
        typeLayout = findViewById(R.id.typelayout);
        typeTextView.setText(getIntent().getStringExtra(KEY_TYPE));

        // Rows are added in list order, and an empty list leaves typeLayout with no rows.
        List<FeedBackInfo> list = getIntent().getParcelableArrayListExtra(KEY_FEEDINFO_LIST);
        for (final FeedBackInfo feedBackInfo : list){
            // Inflating with a null parent discards the row's XML layout params, so the next line
            // sets full width and content height before the row is added.
            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.layout_question_item,null);
            layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            TextView textView = layout.findViewById(R.id.tv);
            textView.setText(feedBackInfo.getTitle());
            typeLayout.addView(layout);

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent  =new Intent(QuestionTypeActivity.this,QuestionAnswerActivity.class);
                    intent.putExtra("key_title",getString(R.string.faq));
                    // Each listener captures its own final loop variable, so a tap sends that
                    // row's entry rather than the last one.
                    intent.putExtra("key_feedinfo",feedBackInfo);
                    startActivity(intent);
                }
            });
        }


    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, and initView can only find
        // views once the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_questiontype);
        hideActionBar();
        initView();
    }
}
