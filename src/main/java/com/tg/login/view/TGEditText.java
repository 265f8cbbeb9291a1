/*
 * Builds a login input field from the edit_text layout: an EditText plus an optional
 * password-reveal checkbox, a send-code label, a trailing image icon, a left icon and a split
 * line. XML attributes are read into fields first, and initView then configures each child from
 * those fields. The trailing widgets' widths are only known after layout, so right padding on the
 * EditText is set in posted runnables to keep typed text from running under them. A login-page
 * style and an edit-text style, taken from resources or from UiCustomizePrefs, choose the margins,
 * left icon and background. Most public methods forward straight to the inner EditText.
 */
package com.tg.login.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.brirolin.base.toolkit.DensityUtils;
import com.brirolin.base.toolkit.StringUtil;
import com.tg.appcommon.android.EditTextHintUtils;
import com.tg.appcommon.android.UiCustomizePrefs;
import com.tg.login.R;

import app.ui2.ScreenUtil;

public class TGEditText extends LinearLayout {
    /**
     * Values of the edit_inputType attribute that getInputType recognises; any other value falls
     * back to an email-address text field.
     */
    private static final String TEXT_PASSWORD_TYPE = "textPassword";
    private static final String NUMBER_TYPE = "number";
    private static final String NUMBER_PASSWORD_TYPE = "numberPassword";
    /**
     * Length cap applied by applyDefaultFilter through the letter-or-digit filter.
     */
    private static final int MAX_LENGTH = 20;

    private Drawable leftIcon;
    /**
     * Default kept only by the one-argument constructor; readAttributes overwrites it with
     * whatever the attribute holds, including no value.
     */
    private String inputType = "textEmailAddress";
    private boolean leftIconVisible = false;
    private boolean drawableStartVisible = false;
    private boolean validateCodeVisible = false;
    private boolean imageIconVisible = false;
    /**
     * Stored as a View visibility constant, read from an integer attribute and passed unchanged to
     * setVisibility.
     */
    private int checkBoxVisibility = View.GONE;
    private float splitLineHeight = 0;
    private int splitLineColor = 0;
    private int hintColor = 0;
    private float splitLineMarginStart = 0;
    private float splitLineMarginEnd = 0;
    /**
     * -1 means no custom background was given, and setBackgroundResource then leaves the layout's
     * own background.
     */
    private int backgroundRes = -1;
    /**
     * Hint size handed to EditTextHintUtils for both the attribute hint and setHint.
     */
    private int hintTextSize = 14;

    private EditText editText;
    private String hint;
    private String digits;
    private CheckBox checkBox;
    private TextView codeText;
    private ImageView leftIconView;
    private ImageView imageIcon;
    /**
     * Punctuation that setLetterOrDigitFilterSymbolsLength accepts besides ASCII letters and
     * digits; the space character is not among them.
     */
    private String allowedSymbols = "'-!\"#$%&()*,./:;?@[\\]^_`{|}~+<=>";

    /**
     * Reads no attributes, so every field keeps its declared default, for example an email-type
     * input and a hint colour of 0.
     */
    public TGEditText(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Maps the attribute string to InputType flags. For example, "numberPassword" gives
     * TYPE_CLASS_NUMBER | TYPE_NUMBER_VARIATION_PASSWORD, and an unknown value or no value gives
     * email-address text.
     */
    private int getInputType() {
        int inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
        if (StringUtil.equalsNullSafe(this.inputType, TEXT_PASSWORD_TYPE)) {
            inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        } else if (StringUtil.equalsNullSafe(this.inputType, NUMBER_TYPE)) {
            inputType = InputType.TYPE_CLASS_NUMBER;
        } else if (StringUtil.equalsNullSafe(this.inputType, NUMBER_PASSWORD_TYPE)) {
            inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
        }
        return inputType;
    }

    private void setBackgroundResource(@NonNull View view) {
        if (backgroundRes != -1) {
            RelativeLayout relativeLayout = view.findViewById(R.id.rl_edit);
            relativeLayout.setBackgroundResource(backgroundRes);
        }
    }

    /**
     * Shows the reveal checkbox only for textPassword fields, and only if the attribute asked for
     * it. For every other input type it is forced to GONE.
     */
    @SuppressLint("WrongConstant")
    private void setCheckBox(@NonNull View view) {
        checkBox = view.findViewById(R.id.checkBox);
        checkBox.setOnClickListener(this::onCheckBoxClick);
        if (StringUtil.equalsNullSafe(inputType, TEXT_PASSWORD_TYPE)) {
            checkBox.setVisibility(checkBoxVisibility);
            if (checkBoxVisibility == View.VISIBLE) {
                // Posted so the measured widths exist; the right padding reserves room for the
                // checkbox, and for the image icon too when that icon is visible.
                checkBox.post(new Runnable() {
                    @Override
                    public void run() {
                        if (editText != null) {
                            if (imageIcon != null && imageIcon.getVisibility() == View.VISIBLE) {
                                editText.setPadding(0, 0, checkBox.getMeasuredWidth() + imageIcon.getMeasuredWidth(), 0);
                            } else {
                                editText.setPadding(0, 0, checkBox.getMeasuredWidth(), 0);
                            }
                        }
                    }
                });
            }
        } else {
            checkBox.setVisibility(View.GONE);
        }
    }

    private void setSendCodeView(@NonNull View view) {
        codeText = view.findViewById(R.id.tv_get_code);
        // The label is only ever made visible here, so the layout's default visibility decides the
        // hidden case.
        if (validateCodeVisible) {
            codeText.setVisibility(View.VISIBLE);
        }
        updateCodeTextWidth();
    }

    /**
     * Layout params are reapplied only when a height or margin was given, so the layout's own
     * values stay unless overridden; a colour of 0 also keeps the layout's colour.
     */
    private void setSplitLineView(@NonNull View view) {
        View splitLine = view.findViewById(R.id.et_split_line);
        LayoutParams layoutParams = (LayoutParams) splitLine.getLayoutParams();
        boolean isNeed = false;
        if (splitLineHeight > 0) {
            layoutParams.height = (int) splitLineHeight;
            isNeed = true;
        }
        if (splitLineMarginStart > 0) {
            isNeed = true;
            layoutParams.leftMargin = (int) splitLineMarginStart;
        }
        if (splitLineMarginEnd > 0) {
            isNeed = true;
            layoutParams.rightMargin = (int) splitLineMarginEnd;
        }
        if (isNeed) {
            splitLine.setLayoutParams(layoutParams);
        }
        if (splitLineColor != 0) {
            splitLine.setBackgroundColor(splitLineColor);
        }
    }

    /**
     * Order matters here: setCheckBox must run before setupEditText, because
     * updatePasswordVisibility reads the checkbox. codeText must exist before the password check
     * hides it.
     */
    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.edit_text, this, true);
        setCheckBox(view);
        setSendCodeView(view);
        setBackgroundResource(view);
        boolean isTextPassword = StringUtil.equalsNullSafe(inputType, TEXT_PASSWORD_TYPE);
        // A password field never shows the send-code label, even if edit_visibility_validateCode
        // is true.
        if (isTextPassword) {
            codeText.setVisibility(View.GONE);
        }
        leftIconView = findViewById(R.id.left_icon_iv);
        imageIcon = findViewById(R.id.iv_image_icon);
        imageIcon.setVisibility(imageIconVisible ? View.VISIBLE : View.GONE);
        setupEditText(view, context, isTextPassword);
        // When the image icon is visible, the padding reserves its width plus that of the visible
        // checkbox. If the checkbox is not visible but the send-code label is, it reserves the
        // label width plus 20dp instead.
        if (imageIcon.getVisibility() == View.VISIBLE) {
            imageIcon.post(new Runnable() {
                @Override
                public void run() {
                    if (editText != null) {
                        if (checkBox.getVisibility() == View.VISIBLE) {
                            editText.setPadding(0, 0, checkBox.getMeasuredWidth() + imageIcon.getMeasuredWidth(), 0);
                        } else if (codeText.getVisibility() == View.VISIBLE) {
                            editText.setPadding(0, 0, codeText.getMeasuredWidth()
                                    + ScreenUtil.dpToPx(getContext(), 20.0) + imageIcon.getMeasuredWidth(), 0);
                        } else {
                            editText.setPadding(0, 0, imageIcon.getMeasuredWidth(), 0);
                        }
                    }
                }
            });
        }
        setSplitLineView(view);

        // Resource values set the defaults. When UiCustomizePrefs has redirect and customisation
        // enabled, a LoginActivity layout value of "background" or "standard" overrides the page
        // style, and the edit-text style is always taken from prefs. Any other layout value keeps
        // the resource style.
        Resources resources = context.getResources();
        int loginPageStyle = resources.getInteger(R.integer.layout_brirolin_global_login_page_style);
        int loginPageEditTextStyle = resources.getInteger(R.integer.layout_brirolin_global_login_page_edit_text_style);
        if (UiCustomizePrefs.isRedirectEnabled()
                && UiCustomizePrefs.isCustomizeEnabled(context)) {
            String layout = UiCustomizePrefs.getLayoutValue(context, "LoginActivity");
            if ("background".equals(layout)) {
                loginPageStyle = 1;
            } else if ("standard".equals(layout)) {
                loginPageStyle = 0;
            }
            loginPageEditTextStyle = UiCustomizePrefs.getLoginEditText(context);
        }
        // standard 风格
        if (loginPageStyle == 0) {
            if (leftIconVisible && null != leftIcon && 1 == loginPageEditTextStyle) {
                leftIconView.setVisibility(View.VISIBLE);
                leftIconView.setImageDrawable(leftIcon);
            } else {
                leftIconView.setVisibility(View.GONE);
                EditText editText = view.findViewById(R.id.tg_edit);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) editText.getLayoutParams();
                params.leftMargin = DensityUtils.dpToPx(context, 22.0F);
                editText.setLayoutParams(params);
            }
        } else if (loginPageStyle == 1) {
            // background 风格
            if (leftIconVisible && null != leftIcon) {
                // Style 1: the left icon is shown whenever it is enabled and set, whatever the
                // edit-text style. Without it the text only moves to a 10dp margin.
                leftIconView.setVisibility(View.VISIBLE);
                leftIconView.setImageDrawable(leftIcon);
            } else {
                EditText editText = view.findViewById(R.id.tg_edit);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) editText.getLayoutParams();
                params.leftMargin = DensityUtils.dpToPx(context, 10.0F);
                editText.setLayoutParams(params);
            }

            // In the background style the split line is always hidden. The container background is
            // chosen by the edit-text style, and it replaces any edit_background applied earlier
            // by setBackgroundResource.
            RelativeLayout rl = view.findViewById(R.id.rl_edit);
            View view1 = view.findViewById(R.id.et_split_line);
            view1.setVisibility(GONE);
            if (loginPageEditTextStyle == 0) {
                rl.setBackgroundResource(R.drawable.light_gray2_line_bg);
            } else {
                rl.setBackgroundResource(R.drawable.light_gray2_rounded_bg);
            }
        }
    }

    /**
     * Applies the input type, hint colour and hint, and an optional DigitsKeyListener that limits
     * keys to the characters in digits. Then it sets the initial password masking from the
     * checkbox state.
     */
    private void setupEditText(@NonNull View view, Context context, boolean isTextPassword) {
        editText = view.findViewById(R.id.tg_edit);
        editText.setInputType(getInputType());
        editText.setHintTextColor(hintColor);
        if (!StringUtil.isEmpty(hint)) {
            EditTextHintUtils.setHintWithSize(editText, hintTextSize, hint);
        }
        if (!StringUtil.isEmpty(digits)) {
            editText.setKeyListener(DigitsKeyListener.getInstance(digits));
        }
        updatePasswordVisibility(checkBox);
    }

    /**
     * Applies only to textPassword fields: checked shows plain text and unchecked masks it.
     * Changing the transformation can move the cursor, so it is put back at the end.
     */
    private void updatePasswordVisibility(@NonNull CheckBox cb) {
        if (!StringUtil.equalsNullSafe(inputType, TEXT_PASSWORD_TYPE)) {
            return;
        }
        if (cb.isChecked()) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Uses the trimmed length. For example, text "ab " gives 2, which places the cursor before
        // the trailing space.
        if (editText.getText().toString().trim().length() > 0) {
            editText.setSelection(editText.getText().toString().trim().length());
        }
    }

    public TGEditText(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes must be read before initView, because every child is configured from the fields
     * that readAttributes fills.
     */
    public TGEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initView(context);
    }

    private void readAttributes(Context context, @Nullable AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TGEditText);

        // Returns null when the attribute is absent, which replaces the email default held by the
        // field.
        inputType = a.getString(R.styleable.TGEditText_edit_inputType);
        leftIcon = a.getDrawable(R.styleable.TGEditText_edit_left_icon);
        leftIconVisible = a.getBoolean(R.styleable.TGEditText_edit_left_icon_visible, false);
        drawableStartVisible = a.getBoolean(R.styleable.TGEditText_edit_visibility_drawableStart, false);
        validateCodeVisible = a.getBoolean(R.styleable.TGEditText_edit_visibility_validateCode, false);
        checkBoxVisibility = a.getInt(R.styleable.TGEditText_edit_visibility_checkBox, View.GONE);
        // Defaults resolve to 0, so an absent attribute leaves the split line untouched in
        // setSplitLineView.
        splitLineHeight = a.getDimension(R.styleable.TGEditText_edit_splitLine_height, DensityUtils.dpToPx(context, 0.0F));
        splitLineMarginStart = a.getDimension(R.styleable.TGEditText_edit_splitLine_marginStart, DensityUtils.dpToPx(context, 0.0F));
        splitLineMarginEnd = a.getDimension(R.styleable.TGEditText_edit_splitLine_marginEnd, DensityUtils.dpToPx(context, 0.0F));
        splitLineColor = a.getColor(R.styleable.TGEditText_edit_splitLine_color, 0);
        // Fallback hint colour used when edit_hint_textColor is not set.
        int defaultColor = context.getResources().getColor(com.module.commonui.R.color.tg_edit_hint_password);
        hintColor = a.getColor(R.styleable.TGEditText_edit_hint_textColor, defaultColor);
        backgroundRes = a.getResourceId(R.styleable.TGEditText_edit_background, -1);
        hintTextSize = a.getInt(R.styleable.TGEditText_edit_hint_textSize, hintTextSize);
        hint = a.getString(R.styleable.TGEditText_edit_hint);
        digits = a.getString(R.styleable.TGEditText_edit_digits);
        imageIconVisible = a.getBoolean(R.styleable.TGEditText_edit_visibility_imageIcon, false);
        a.recycle();
    }

    /**
     * Showing the icon recomputes the right padding after layout. Hiding it leaves the padding
     * unchanged.
     */
    public void setImageVisibility(int visibility) {
        imageIcon.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            imageIcon.post(new Runnable() {
                @Override
                public void run() {
                    if (editText != null) {
                        if (checkBox != null && checkBox.getVisibility() == View.VISIBLE) {
                            editText.setPadding(0, 0, checkBox.getMeasuredWidth() + imageIcon.getMeasuredWidth(), 0);
                        } else {
                            editText.setPadding(0, 0, imageIcon.getMeasuredWidth(), 0);
                        }
                    }
                }
            });
        }
    }

    private void onCheckBoxClick(View view) {
        updatePasswordVisibility(checkBox);
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    public TextView getCodeText() {
        return codeText;
    }

    public EditText getEditText() {
        return editText;
    }

    public String getText() {
        return editText.getText().toString();
    }

    /**
     * Replaces the internal listener, so password masking no longer follows the checkbox unless
     * the new listener handles it.
     */
    public void setCheckBoxClickListener(@Nullable OnClickListener listener) {
        checkBox.setOnClickListener(listener);
    }

    public void setCodeTextTypeface(@Nullable Typeface typeface) {
        codeText.setTypeface(typeface);
    }

    /**
     * Replaces all filters, including any set by setLetterOrDigitFilterSymbolsLength or
     * applyDefaultFilter.
     */
    public void setFilters(InputFilter[] filters) {
        editText.setFilters(filters);
    }

    public final void setHint(@StringRes int resId) {
        EditTextHintUtils.setHintSizeFromResId(editText, hintTextSize, resId);
    }

    public void setImageResource(@DrawableRes int resId) {
        imageIcon.setImageResource(resId);
    }

    /**
     * Changes only the EditText; the inputType field keeps its value, so password-checkbox
     * behaviour still follows the XML attribute.
     */
    public void setInputType(int type) {
        editText.setInputType(type);
    }

    /**
     * Installs two filters in order: a character filter and then a length cap. Any call to this
     * method or to setFilters replaces the earlier set.
     */
    public void setLetterOrDigitFilterSymbolsLength(int length) {
        editText.setFilters(new InputFilter[] {new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The whole inserted chunk is judged at once. Whitespace, a character that is
                // neither a letter nor a digit and is not listed in allowedSymbols, or a non-ASCII
                // letter makes it return "", which drops the entire insert. For example, pasting
                // "ab c" inserts nothing, while "ab@1" is accepted.
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (Character.isWhitespace(c)) {
                        return "";
                    } else if (allowedSymbols.contains(String.valueOf(c))) {
                        continue;
                    } else if (!Character.isLetterOrDigit(c)) {
                        return "";
                    } else if (Character.isLetter(c) && !isAsciiLetter(c)) {
                        return "";
                    }
                }
                // Null tells the framework to keep the source unchanged.
                return null;
            }

            public boolean isAsciiLetter(char c) {
                return isUpperAscii(c) || isLowerAscii(c);
            }

            public boolean isUpperAscii(char c) {
                return 'A' <= c && c <= 'Z';
            }

            public boolean isLowerAscii(char c) {
                return 'a' <= c && c <= 'z';
            }
        }, new InputFilter.LengthFilter(length)});
    }

    /**
     * Forwarded to the inner EditText, so taps on the container padding or icons do not reach this
     * listener.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        editText.setOnClickListener(l);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        editText.setOnFocusChangeListener(l);
    }

    public void setSelection(int index) {
        editText.setSelection(index);
    }

    public void setSendCodeClickListener(@Nullable OnClickListener listener) {
        codeText.setOnClickListener(listener);
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public void setTransformationMethod(TransformationMethod method) {
        editText.setTransformationMethod(method);
    }

    public void setTypeface(@Nullable Typeface tf) {
        editText.setTypeface(tf);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    /**
     * Same character rules, with the 20-character limit.
     */
    public void applyDefaultFilter() {
        setLetterOrDigitFilterSymbolsLength(MAX_LENGTH);
    }

    /**
     * Only applies when the send-code label was enabled by attribute. The width is first reset to
     * wrap_content so the post-layout measurement reflects the full text.
     */
    public void updateCodeTextWidth() {
        if (validateCodeVisible) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) codeText.getLayoutParams();
            layoutParams.width = LayoutParams.WRAP_CONTENT;
            codeText.setLayoutParams(layoutParams);
            codeText.post(new Runnable() {
                @Override
                public void run() {
                    // Runs after layout, so the measured width and window position are known. Any
                    // exception is swallowed, and the earlier layout stays in place.
                    try {
                        final int numMeasureWidth = codeText.getMeasuredWidth();
                        int[] sendViewLocPoints = {0, 0};
                        codeText.getLocationInWindow(sendViewLocPoints);
                        // keep the code text from reaching past the middle of the screen
                        int widthOnScreen = sendViewLocPoints[0] + numMeasureWidth - ScreenUtil.getScreenWidthPx(getContext()) / 2;
                        int zoomWidthOnScreen = Math.min(numMeasureWidth, widthOnScreen);
                        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) codeText.getLayoutParams();
                        layoutParams1.width = zoomWidthOnScreen;
                        codeText.setLayoutParams(layoutParams1);
                        if (editText != null) {
                            // Keeps typed text clear of the label and 20dp of spacing.
                            editText.setPadding(0, 0,
                                    zoomWidthOnScreen + ScreenUtil.dpToPx(getContext(), 20.0), 0
                            );
                        }
                    } catch (Throwable ignore) {
                    }
                }
            });
        }
    }
}
