/*
 * Extends the switch row with a mark text, a left arrow image and a delete mode in which a check
 * image replaces the switch. The superclass constructor inflates the ex layout through the
 * overridden getLayoutResID, and then this class reads its own attributes and binds the extra
 * views. The mark view and arrow are null-checked, as is the check image where its listener or
 * visibility is set, which lets a layout given by switch_item_layout omit them. In delete mode the
 * check image keeps a selected flag that setImageCheckState and toggleCheckImage update and show
 * with a yes or no drawable.
 */
package com.zaldefen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.module.commonui.R;
import com.brirolin.base.toolkit.StringUtil;
import com.tg.appcommon.android.ResourceUtils;

public class SettingItemSwitchViewEx extends SettingItemSwitchView {
    private String markText;
    /**
     * Applied after the superclass constructor, so this fallback is set before readAttributes.
     */
    private int markTextSize = 10;
    private TextView markView;
    private ImageView leftArrow;
    private boolean leftImageVisible;
    private ImageView checkImage;
    /**
     * Outside delete mode, setImageCheckState and toggleCheckImage leave the state unchanged.
     */
    private boolean deleteMode = false;
    private boolean checkImageState = false;

    public SettingItemSwitchViewEx(Context context) {
        super(context);
        // Without attributes, markText is null and the arrow stays hidden.
        initExtraViews();
    }

    public SettingItemSwitchViewEx(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItemSwitchViewEx(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initExtraViews();
    }

    private void initExtraViews() {
        markView = rootView.findViewById(R.id.tv_item_text_mark);
        checkImage = rootView.findViewById(R.id.check_imageButton);
        if (markView != null) {
            markView.setText(markText);
            markView.setTextSize(markTextSize);
        }
        leftArrow = rootView.findViewById(R.id.left_arrow);
        if (leftArrow != null) {
            leftArrow.setVisibility(leftImageVisible ? VISIBLE : GONE);
        }
    }

    private void readAttributes(Context context, @Nullable AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SettingItemSwitchViewEx);
        markText = array.getString(R.styleable.SettingItemSwitchViewEx_switch_text_mark);
        leftImageVisible = array.getBoolean(R.styleable.SettingItemSwitchViewEx_switch_left_image_visibility, false);
        markTextSize = array.getInt(R.styleable.SettingItemSwitchViewEx_switch_text_mark_size, markTextSize);
        array.recycle();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.settings_item_switch_ex;
    }

    public void setCheckImageOnClickListener(@Nullable OnClickListener l) {
        if (checkImage != null) {
            checkImage.setOnClickListener(l);
        }
    }

    public ImageView getLeftImage() {
        return leftArrow;
    }

    /**
     * The flag is stored even when there is no check image, in which case the switch stays
     * visible.
     */
    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
        if (checkImage != null) {
            switchView.setVisibility(deleteMode ? View.GONE : View.VISIBLE);
            checkImage.setVisibility(this.deleteMode ? View.VISIBLE : View.GONE);
        }
    }

    public boolean getCheckImageState() {
        return checkImageState;
    }

    public void setImageCheckState(boolean state) {
        // Calls outside delete mode are ignored, so leaving delete mode keeps the last state.
        if (deleteMode) {
            this.checkImageState = state;
            if (this.checkImageState) {
                checkImage.setImageDrawable(ResourceUtils.getDrawable(R.drawable.ic_brirolin_global_icon_radio_btn_yes));
            } else {
                checkImage.setImageDrawable(ResourceUtils.getDrawable(R.drawable.ic_brirolin_global_icon_radio_btn_no));
            }
        }

    }

    public void setMark(String mark) {
        this.markText = mark;
        markView = rootView.findViewById(R.id.tv_item_text_mark);
        if (markView != null) {
            markView.setText(this.markText);
            // An empty mark, as StringUtil.isEmpty judges it, hides the view.
            if (StringUtil.isEmpty(markText)) {
                markView.setVisibility(View.GONE);
            }
        }
    }

    public void toggleCheckImage() {
        if (deleteMode) {
            // From false a toggle gives true and the yes drawable; a second toggle restores false
            // and the no drawable.
            this.checkImageState = !this.checkImageState;
            if (this.checkImageState) {
                checkImage.setImageDrawable(ResourceUtils.getDrawable(R.drawable.ic_brirolin_global_icon_radio_btn_yes));
            } else {
                checkImage.setImageDrawable(ResourceUtils.getDrawable(R.drawable.ic_brirolin_global_icon_radio_btn_no));
            }
        }
    }
}
