/*
 * Builds a settings row from a name label, a content label, a number badge, a URL label, a right
 * arrow and a bottom divider, all looked up by id in one inflated layout. The attribute
 * constructors first read the SettingItemTextView attributes into fields. Then initViews inflates
 * the layout from the item_layout attribute or getLayoutResID and copies those fields onto the
 * child views. After construction the setters and getters work directly on the child views, so
 * they need initViews to have run.
 */
package com.zaldefen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.module.commonui.R;
import com.brirolin.base.toolkit.StringUtil;
import com.tg.appcommon.android.ResourceUtils;

public class SettingItemTextView extends SettingItemLineView {
    // 内容
    private String contentText;
    // 名称
    private String nameText;
    // 是否显示分割线
    private boolean lineVisible = false;
    /**
     * Right margin for the arrow in pixels; 0 leaves the layout's own margin unchanged.
     */
    private int rightMarginArrow = 0;
    // bg
    private Drawable itemBackground;
    /**
     * Replacement image for the right arrow, applied only when the arrow is visible.
     */
    private Drawable rightArrowDrawable;
    // content的背景
    private Drawable contentBackground;
    // 是否显示content的背景图
    private boolean contentDrawableVisible = true;
    // 图标透明度
    private float rightAlpha = 0.4f;
    // 是否显示右箭头
    private boolean rightArrowVisible = true;
    /**
     * Layout inflated by inflateLayout; it starts from getLayoutResID, so a subclass overriding
     * that method gets its own layout.
     */
    protected int itemLayout;
    // 内容风格
    //0-正常，1-粗体
    private int contentStyle = 0;
    // 名称风格
    //0-正常，1-粗体
    private int nameStyle = 0;
    // 名称的比率
    private float nameWeight;
    // content的比率
    private float contentWeight;
    // 名称文字颜色
    private int nameColor;
    // 内容文字颜色
    private int contentColor;
    /**
     * inflate with attachToRoot true returns the root, which is this view, so lookups through
     * rootView search the inflated children.
     */
    protected View rootView;
    // 名字
    private TextView nameView;
    private ImageView rightArrowView;

    // 内容
    private TextView contentView;
    // 数字
    private TextView numberView;
    /**
     * setUrlVisible checks this for null, so it tolerates a layout without tv_url.
     */
    private TextView urlTextView;

    /**
     * No AttributeSet here, so readAttributes is skipped: texts stay null, text colors take the
     * attribute defaults, arrow visible at alpha 0.4, no backgrounds.
     */
    public SettingItemTextView(Context context) {
        super(context);
        // getLayoutResID is virtual, so a subclass's layout is chosen here even though that
        // subclass's fields are not yet initialized.
        itemLayout = getLayoutResID();
        nameColor = context.getResources().getColor(R.color.global_customize_fixed_color_black);
        contentColor = context.getResources().getColor(R.color.global_customize_fixed_color_dark_gray);
        initViews(context);
    }

    /**
     * Only strips the content's compound drawables; when contentDrawableVisible is true, whatever
     * the layout assigned stays.
     */
    private void updateContentDrawables() {
        if (!contentDrawableVisible) {
            contentView.setCompoundDrawables(
                    null, null, null, null
            );
        }
    }

    /**
     * Inflates at most once: with rootView already set a second call does nothing, so initViews
     * cannot add a second copy of the children.
     */
    private void inflateLayout(Context context) {
        if (rootView == null) {
            rootView = LayoutInflater
                    .from(context)
                    .inflate(itemLayout, this, true);
        }
    }

    /**
     * Sets the same drawable on this view and on the text_bg child; without item_background both
     * keep the layout's backgrounds.
     */
    private void applyBackground() {
        if (null != itemBackground) {
            this.setBackground(itemBackground);
            rootView.findViewById(R.id.text_bg).setBackground(itemBackground);
        }
    }

    private void setTextAndColor(TextView text, String s, int color) {
        text.setText(s);
        text.setTextColor(color);
    }

    private void readAttributes(Context context, @Nullable AttributeSet attrs) {
        // With null attrs every read below falls back to its default.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.SettingItemTextView);
        // A layout given in XML replaces getLayoutResID, and it must still contain every id that
        // initViews looks up.
        itemLayout = arr.getResourceId(
                R.styleable.SettingItemTextView_item_layout,
                getLayoutResID()
        );
        // 名称
        nameText = arr.getString(R.styleable.SettingItemTextView_text_name);
        // 内容
        contentText = arr.getString(R.styleable.SettingItemTextView_text_content);
        // 是否显示分割线
        lineVisible = arr.getBoolean(R.styleable.SettingItemTextView_text_line_visibility, false);

        itemBackground = arr.getDrawable(R.styleable.SettingItemTextView_item_background);
        // 右箭头
        rightArrowDrawable = arr.getDrawable(R.styleable.SettingItemTextView_item_right_arrow);
        // getDimension returns pixels as a float and the cast truncates, so 12.7px becomes 12.
        rightMarginArrow = (int) arr.getDimension(R.styleable.SettingItemTextView_right_margin_arrow, 0);
        contentBackground = arr.getDrawable(R.styleable.SettingItemTextView_item_content_background);
        contentDrawableVisible = arr.getBoolean(R.styleable.SettingItemTextView_content_drawable_visibility, true);

        // 名称的比率
        nameWeight = arr.getFloat(R.styleable.SettingItemTextView_text_name_weight, 2f);
        contentWeight = arr.getFloat(R.styleable.SettingItemTextView_text_content_weight, 1f);

        // 名称的颜色
        nameColor = arr.getColor(
                R.styleable.SettingItemTextView_text_name_color,
                context.getResources().getColor(R.color.global_customize_fixed_color_black)
        );
        // 内容的颜色
        contentColor = arr.getColor(
                R.styleable.SettingItemTextView_text_content_color,
                context.getResources().getColor(R.color.global_customize_fixed_color_dark_gray)
        );

        // 字体风格
        // 0-正常，1-粗体
        contentStyle = arr.getInt(R.styleable.SettingItemTextView_text_content_style, 0);
        nameStyle = arr.getInt(R.styleable.SettingItemTextView_text_name_style, 0);

        // 是否显示右箭头
        rightArrowVisible = arr.getBoolean(R.styleable.SettingItemTextView_right_arrow_visibility, true);
        // 右箭头透明度
        rightAlpha = arr.getFloat(R.styleable.SettingItemTextView_item_right_alpha, rightAlpha);
        // The array must be recycled before returning and must not be read afterwards.
        arr.recycle();
    }

    /**
     * Order matters: inflate so rootView exists, look up the children, then apply the styles,
     * arrow, texts and divider. readAttributes must run first for XML values to appear.
     */
    private void initViews(Context context) {
        inflateLayout(context);
        applyBackground();
        // 名字
        nameView = rootView.findViewById(R.id.tv_item_text_name);
        // 内容
        contentView = rootView.findViewById(R.id.tv_item_text_content);
        // 数字
        numberView = rootView.findViewById(R.id.tv_item_text_number);
        // 右箭头
        rightArrowView = rootView.findViewById(R.id.iv_right_arrow);
        // url
        urlTextView = rootView.findViewById(R.id.tv_url);

        if (contentBackground != null) {
            contentView.setBackground(contentBackground);
        }
        // Only the value 1 makes the text bold; 0 or any other value keeps the layout's typeface.
        if (nameStyle == 1) {
            nameView.setTypeface(null, Typeface.BOLD);
        }
        if (contentStyle == 1) {
            contentView.setTypeface(null, Typeface.BOLD);
        }
        rightArrowView.setAlpha(rightAlpha);
        // A hidden arrow is made INVISIBLE rather than GONE and shrunk to 1px wide, so it stays in
        // the layout but takes almost no room.
        if (!rightArrowVisible) {
            rightArrowView.setVisibility(INVISIBLE);
            ViewGroup.LayoutParams params = rightArrowView.getLayoutParams();
            params.width = 1;
            rightArrowView.setLayoutParams(params);
        } else {
            if (rightArrowDrawable != null) {
                rightArrowView.setImageDrawable(rightArrowDrawable);
            }
        }
        if (rightMarginArrow != 0) {
            // The cast requires the arrow's parent to be a RelativeLayout; any other parent type
            // throws ClassCastException here.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rightArrowView.getLayoutParams();
            params.rightMargin = rightMarginArrow;
            rightArrowView.setLayoutParams(params);
        }
        // A missing text attribute leaves the field null, and setText(null) shows an empty label.
        setTextAndColor(nameView, nameText, nameColor);
        setTextAndColor(contentView, contentText, contentColor);
        updateContentDrawables();

        // 最下层的line
        lineView = rootView.findViewById(R.id.rl_text_line);
        // lineView is inherited from the parent class, and the parent's applyLineVisibility shows
        // or hides it from the attribute value.
        applyLineVisibility(lineVisible);
        onViewsReady();
    }

    /**
     * Stores contentText along with the label, unlike setName, which only updates the view.
     */
    public void setContent(String content) {
        this.contentText = content;
        contentView.setText(contentText);
    }

    /**
     * The string is resolved through ResourceUtils and only put on the label; nameText is not
     * updated.
     */
    public void setName(@StringRes int nameResId) {
        String name = ResourceUtils.getString(nameResId);
        nameView.setText(name);
    }

    public void setNumber(String number) {
        numberView.setText(number);
        // The badge is hidden when StringUtil.isEmpty reports the number empty and shown
        // otherwise.
        numberView.setVisibility(StringUtil.isEmpty(number) ? GONE : VISIBLE);
    }

    public void setUrlVisible(boolean visible) {
        if (urlTextView != null) {
            urlTextView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    // 名称图标
    public void setNameIconVisible(boolean visible) {
        // Visible puts the wiki drawable at the right end at its intrinsic size; hidden clears all
        // four compound drawables, including any the layout set.
        if (nameView != null) {
            if (visible) {
                nameView.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        ResourceUtils.getDrawable(R.drawable.ic_brirolin_global_wiki),
                        null
                );
            } else {
                nameView.setCompoundDrawables(
                        null,
                        null,
                        null,
                        null
                );
            }
        }
    }

    public void setContent(@StringRes int content) {
        String str = ResourceUtils.getString(content);
        this.contentText = str;
        contentView.setText(contentText);
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    public SettingItemTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * readAttributes must come before initViews, because initViews only copies the fields onto the
     * views.
     */
    public SettingItemTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initViews(context);
    }

    private void onViewsReady() {
    }

    public TextView getContent() {
        return contentView;
    }

    /**
     * Subclasses override this to inflate a different layout that uses the same ids.
     */
    public int getLayoutResID() {
        return R.layout.settings_item_text;
    }

    /**
     * Reads from the label, so it reflects both setName overloads, and returns an empty string
     * rather than null when no name was set.
     */
    public String getName() {
        return nameView.getText().toString();
    }

    public TextView getNameView() {
        return nameView;
    }

    public ImageView getRightArrow() {
        return rightArrowView;
    }

    public TextView getUrlTextView() {
        return urlTextView;
    }

    @Override
    public void setBackgroundResource(int bg) {
        // Unlike View's own behavior, the resource goes only to the text_bg child, and this view's
        // background stays as it is.
        rootView.findViewById(R.id.text_bg).setBackgroundResource(bg);
    }

    public void setContentTextColor(@ColorInt int color) {
        contentView.setTextColor(color);
    }

    public void setNameColor(@ColorInt int color) {
        nameView.setTextColor(color);
    }

    public void setNumberColor(@ColorInt int color) {
        numberView.setTextColor(color);
    }

    public void setRightArrow(int resId) {
        rightArrowView.setImageResource(resId);
    }

    public void setContentVisible(boolean visible){
        contentView.setVisibility(visible ? VISIBLE : GONE);
    }
}
