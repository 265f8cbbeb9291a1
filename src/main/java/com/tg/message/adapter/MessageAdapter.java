/*
 * Binds message entries to list rows showing an event image, a tag icon, event text, the device
 * nickname and the time. Taps, long presses and checkbox changes are reported to an
 * OnItemActionListener. An integer resource read in the constructor chooses between two row
 * layouts, and in style 1 one row is highlighted. Select mode and the checked message ids come
 * from outside and are read only at bind time. Each bind resets every view it touches, because
 * RecyclerView reuses holders.
 */
package com.tg.message.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.brirolin.base.toolkit.StringUtil;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.ImageLoader;
import com.tg.appcommon.android.ResourceUtils;
import com.tg.data.helper.DeviceTypeStorage;
import com.tg.data.http.entity.MessageDataBean;
import com.tg.message.R;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> {

    Context context;
    List<MessageDataBean.ItemsBean> messages;
    private boolean selectMode;
    private OnItemActionListener listener;
    /**
     * Starts at 0, so in style 1 the first row is highlighted until setHighlightPosition is
     * called.
     */
    private int highlightPosition = 0;
    private List<String> checkedIds;

    public MessageAdapter(Context context, List<MessageDataBean.ItemsBean> messages) {
        this.context = context;
        this.messages = messages;

        this.layoutStyle = context.getResources().getInteger(com.module.commonui.R.integer.layout_brirolin_global_message_page_style);
    }

    /**
     * Rebinds every row so that both the old and the new highlighted rows update.
     */
    public void setHighlightPosition(int position) {
        this.highlightPosition = position;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(this.layoutStyle == 0 ? R.layout.layout_message_item : R.layout.layout_message_item_tv_mode, parent, false);
        return new MessageViewHolder(view);
    }

    public interface OnPositionListener {
        void onItemAction(int position);

        void onItemPicked(int position);
    }

    /**
     * Reads the stored rotation for the message's device uuid on every load, then loads the image
     * with Glide into a custom target so the rotation can be applied before display.
     */
    private void loadImage(ImageView view, MessageDataBean.ItemsBean item) {
        if (item != null) {
            String uuid = item.getUuid();
            String path = item.getImage_path();
            if (!StringUtil.isEmpty(path)) {
                int rotationAngle = DeviceTypeStorage.readDeviceRotation(context, uuid);
                RequestOptions options = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .dontAnimate()
                        .placeholder(R.mipmap.message_img_defalut)
                        .error(R.mipmap.message_list_img_error);
                Glide.with(context)
                        .load(path)
                        .thumbnail(0.5f)
                        .apply(options)
                        .into(new DrawableImageViewTarget(view) {
                               @Override
                               public void onResourceReady(@NonNull Drawable resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                                   // Unrotated images are shown as delivered. Otherwise only a
                                   // BitmapDrawable is rotated, and at 90 or 270 degrees the
                                   // result also goes through cropBitmap. If the final bitmap is
                                   // null, or the drawable is not a BitmapDrawable, the original
                                   // drawable is shown.
                                   if (rotationAngle == 0) {
                                       view.setImageDrawable(resource);
                                   } else {
                                       if (resource instanceof BitmapDrawable) {
                                           Bitmap bitmap = ImageLoader.rotateBitmap(((BitmapDrawable) resource).getBitmap(), rotationAngle);
                                           if (rotationAngle == 90 || rotationAngle == 270) {
                                               bitmap = ImageLoader.cropBitmap(bitmap, false, 5, 3);
                                           }
                                           if (bitmap != null) {
                                               view.setImageBitmap(bitmap);
                                           } else {
                                               view.setImageDrawable(resource);
                                           }
                                       } else {
                                           view.setImageDrawable(resource);
                                       }
                                   }
                               }

                               @Override
                               public void onLoadCleared(@Nullable Drawable placeholder) {
                                   super.onLoadCleared(placeholder);
                               }
                           }
                        );
            }
        }
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull MessageViewHolder holder, final int position) {
        MessageDataBean.ItemsBean messageBean = messages.get(position);
        if (context == null) {
            return;
        }

        // The 0 resource clears the rounded background on rows that are not highlighted, so a
        // reused holder does not keep it.
        if (layoutStyle == 1) {
            final View view = holder.innerRootView;
            if (view != null) {
                view.setBackgroundResource(position == highlightPosition && !selectMode ?
                        R.drawable.real_white_rounded_bg : 0);
            }
        }

        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.rootView.getLayoutParams();
        // Only the last row gets a 10 dp bottom margin; every other row is set back to 0.
        lp.bottomMargin = position == messages.size() - 1 ? com.brirolin.base.toolkit.DensityUtils.dpToPx(context, 10) : 0;
        holder.rootView.setLayoutParams(lp);

        // With no image path, the icon is hidden and its image_load_tag is set to an empty string.
        if (StringUtil.isEmpty(messageBean.getImage_path())) {
            holder.iconView.setVisibility(View.GONE);
            holder.iconView.setTag(com.module.appcommon.R.id.image_load_tag, "");
        } else {
            holder.iconView.setVisibility(View.VISIBLE);
            loadImage(holder.iconView, messageBean);
        }

        holder.deviceText.setText(messageBean.getNickname());

        // Both branches set the icon's right margin (-33 dp in select mode, 10 dp otherwise), so a
        // reused holder never keeps the other mode's value.
        if (selectMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams iconLp = (RelativeLayout.LayoutParams) holder.iconView.getLayoutParams();
            iconLp.rightMargin = -com.brirolin.base.toolkit.DensityUtils.dpToPx(context, 33f);
            holder.iconView.setLayoutParams(iconLp);
        } else {
            holder.checkBox.setVisibility(View.GONE);
            RelativeLayout.LayoutParams iconLp = (RelativeLayout.LayoutParams) holder.iconView.getLayoutParams();
            iconLp.rightMargin = com.brirolin.base.toolkit.DensityUtils.dpToPx(context, 10f);
            holder.iconView.setLayoutParams(iconLp);
        }

        // The checkbox state follows the list last given to setCheckedIds on every bind, not the
        // state a recycled checkbox last showed.
        if (checkedIds != null && checkedIds.contains(messageBean.getMsg_id())) {
            AppLogger.log("onCheckedChange " + messageBean.getMsg_id());
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        // Drops the first 11 and last 3 characters: a value shaped like yyyy-MM-dd HH:mm:ss leaves
        // HH:mm. start_time must be non-null and at least 14 characters long, or substring throws.
        holder.timeText.setText(messageBean.getStart_time().substring(11, messageBean.getStart_time().length() - 3));
        holder.msgText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        if (!TextUtils.isEmpty(messageBean.getTag_icon())) {
            // Reset before the load so a recycled view does not show another row's icon meanwhile;
            // the same icon is also the placeholder and the error image.
            holder.tagIconView.setImageResource(R.drawable.ic_brirolin_global_icon_unknown);
            Glide.with(context)
                    .load(messageBean.getTag_icon())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.ic_brirolin_global_icon_unknown)
                            .error(R.drawable.ic_brirolin_global_icon_unknown))
                    .into(holder.tagIconView);
        } else {
            holder.tagIconView.setImageResource(R.drawable.ic_brirolin_global_icon_unknown);
        }

        if (!TextUtils.isEmpty(messageBean.getTag_name())) {
            holder.msgText.setText(messageBean.getTag_name());
        } else if (!TextUtils.isEmpty(messageBean.getTag_msg())) {
            holder.msgText.setText(messageBean.getTag_msg());
        } else {
            holder.msgText.setText(R.string.message_event_unknown);
        }

        if (messageBean.isIs_ai_tag()) {
            Drawable drawable = ResourceUtils.getDrawable(R.drawable.ic_brirolin_global_icon_ai_service_list_message);
            holder.msgText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        } else {
            holder.msgText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        // These listeners capture the position at bind time and report that value until the row is
        // bound again.
        holder.checkBox.setOnClickListener(v -> onCheckClick(position, messageBean, holder, v));
        holder.itemView.setOnClickListener(v -> onItemClick(position, holder, messageBean, v));

        // Outside select mode, a long press checks the row and reports onCheckChanged and
        // onSelectionChanged. In select mode it unchecks the box. Returning false leaves the event
        // unconsumed.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                boolean check = !selectMode;
                holder.checkBox.setChecked(check);
                if (listener != null) {
                    listener.onCheckChanged(position, messageBean.getMsg_id(), check);
                    listener.onSelectionChanged();
                }
                return false;
            }
        });
    }

    /**
     * The checkbox has already toggled itself when this runs, so its current state is what gets
     * reported.
     */
    private void onCheckClick(int position, MessageDataBean.ItemsBean messageBean, MessageViewHolder holder, View v) {
        if (listener != null) {
            listener.onCheckChanged(position, messageBean.getMsg_id(), holder.checkBox.isChecked());
        }
    }

    /**
     * In select mode a tap anywhere on the row toggles the checkbox by hand and reports the new
     * state.
     */
    private void onItemClick(int position, MessageViewHolder holder, MessageDataBean.ItemsBean messageBean, View v) {
        if (!selectMode) {
            if (listener != null) {
                listener.onItemClick(position);
            }
        } else {
            boolean check = !holder.checkBox.isChecked();
            holder.checkBox.setChecked(check);
            if (listener != null) {
                listener.onCheckChanged(position, messageBean.getMsg_id(), check);
            }
        }
    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    /**
     * Does not refresh the list, so rows show the new mode only after they are rebound.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    static class MessageViewHolder extends RecyclerView.ViewHolder {
        View rootView, innerRootView;
        ImageView iconView;
        ImageView tagIconView;
        TextView msgText;
        TextView deviceText;
        TextView timeText;
        CheckBox checkBox;


        public MessageViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.root);
            innerRootView = itemView.findViewById(R.id.inner_root);
            iconView = itemView.findViewById(R.id.iv);
            tagIconView = itemView.findViewById(R.id.tagiv);
            msgText = itemView.findViewById(R.id.msgtv);
            deviceText = itemView.findViewById(R.id.devicetv);
            timeText = itemView.findViewById(R.id.timetv);
            checkBox = itemView.findViewById(R.id.message_item_checkbox);
        }
    }

    /**
     * onSelectionChanged is sent only from the long-press path.
     */
    public interface OnItemActionListener {
        void onItemClick(int position);

        void onSelectionChanged();

        void onCheckChanged(int position, String msgId, boolean checked);
    }

    /**
     * Set in the constructor; onCreateViewHolder compares it with 0 and onBindViewHolder compares
     * it with 1.
     */
    private int layoutStyle;

    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * Keeps the list reference itself, so later changes to that list show on the next bind.
     */
    public void setCheckedIds(List<String> checkedIds) {
        this.checkedIds = checkedIds;
    }
}
