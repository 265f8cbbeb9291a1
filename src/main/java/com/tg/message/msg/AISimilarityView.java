package com.tg.message.msg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tg.data.http.entity.SimilarityBean;
import com.tg.message.R;
import com.tg.message.adapter.AISimilarityAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The birds an AI message may show, each with its similarity, and an "inaccurate" link for
 * feedback. A name with a wiki page opens it when tapped.
 */
public class AISimilarityView extends LinearLayout {
    private final AISimilarityAdapter adapter;
    private final View inaccurate;
    private List<SimilarityBean> similarityList = new ArrayList<>();

    public AISimilarityView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_ai_similarity, this);
        inaccurate = findViewById(R.id.tv_ai_inaccurate);
        RecyclerView list = findViewById(R.id.rv_ai_similarity);
        list.setLayoutManager(new LinearLayoutManager(context));
        adapter = new AISimilarityAdapter(similarityList, context);
        list.setAdapter(adapter);
    }

    public View getInaccurate() {
        return inaccurate;
    }

    public void setSimilarityList(List<SimilarityBean> list) {
        similarityList = list;
        adapter.setItems(list);
    }

    /** The wiki page of each bird, keyed by the bird's name. */
    public void setName(Map<String, String> wikiPages) {
        if (wikiPages == null) {
            return;
        }
        for (SimilarityBean bean : similarityList) {
            if (wikiPages.containsKey(bean.getName())) {
                bean.setWikipedia(wikiPages.get(bean.getName()));
            }
        }
        adapter.setItems(similarityList);
    }
}
