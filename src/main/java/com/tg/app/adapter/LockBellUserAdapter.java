/*
 * Backs an AdapterView with one text row per lock bell user, reading the given list in place and
 * reusing convertView when one is passed.
 */
package com.tg.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tg.app.R;
import com.tg.data.http.entity.LockBellUserBean;

import java.util.List;

/** The users of a lock bell, by name (the user id when no name is set). */
public class LockBellUserAdapter extends BaseAdapter {
    /**
     * The caller's list, held by reference; a notify is needed after it changes.
     */
    private final List<LockBellUserBean> list;
    private final Context context;

    public LockBellUserAdapter(List<LockBellUserBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public LockBellUserBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions and change when entries move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a row only when there is no view to reuse.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_lock_bell_user, parent, false);
        // TextUtils.isEmpty covers both a null and an empty name, so a user with id 42 and no name
        // shows "42".
        LockBellUserBean user = list.get(position);
        ((TextView) view.findViewById(R.id.tv_user_name)).setText(TextUtils.isEmpty(user.getUsername()) ? String.valueOf(user.getUserId()) : user.getUsername());
        return view;
    }
}
