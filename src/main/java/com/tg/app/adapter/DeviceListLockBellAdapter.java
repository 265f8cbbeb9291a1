package com.tg.app.adapter;

import android.view.View;
import android.widget.TextView;

import com.tg.app.R;
import com.tg.data.http.entity.MessageDataBean;

import java.util.List;

/** The lock's card: each message also shows its text (who opened the door, an alarm...). */
public class DeviceListLockBellAdapter extends DeviceListDoorBellAdapter {

    public DeviceListLockBellAdapter(List<MessageDataBean.ItemsBean> items) {
        super(items);
    }

    @Override
    protected void bindMessage(View itemView, MessageDataBean.ItemsBean item) {
        super.bindMessage(itemView, item);
        TextView nameText = itemView.findViewById(R.id.tv_device_message_name);
        nameText.setVisibility(View.VISIBLE);
        nameText.setText(item.getTag_msg() != null ? item.getTag_msg() : item.getMessage());
    }
}
