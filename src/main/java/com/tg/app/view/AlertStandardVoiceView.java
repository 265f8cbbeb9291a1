/*
 * Builds a text-to-speech alert editor from an inflated layout: a text field with a character
 * counter, two voice checkboxes, a preview trigger and a submit button. Typing updates the counter
 * and enables the button only while the field has text. Each checkbox click checks the clicked
 * box, unchecks the other and records the choice in voiceType. The preview click and submitVoice
 * both take the trimmed text and a voice token to the shared TtsHelper, which either speaks it or,
 * when isSaved is true, writes it to a file. The helper is initialised during construction and
 * released on detach, and setFrom sets its data directory.
 */
package com.tg.app.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brirolin.base.toolkit.StringUtil;
import com.tg.app.R;
import com.tg.app.helper.DeviceNavigator;
import com.tg.app.helper.TtsHelper;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.EditTextHintUtils;

public class AlertStandardVoiceView extends RelativeLayout {

    private static final String TAG = AlertStandardVoiceView.class.getSimpleName();

    /**
     * Values of voiceType: MALE_VOICE, the default, maps to the "xiaoyu" token in submitVoice, and
     * any other value maps to "xiaoyan".
     */
    private static final int MALE_VOICE = 0;
    private static final int FEMALE_VOICE = 1;
    private static final int MEDIA_SYNC_TYPE = 1;

    /**
     * Used only as the denominator of the counter text, so 3 typed characters display "3/10".
     */
    private static final int MAX_COUNT = 10;
    /**
     * Passed with the hint string resource to EditTextHintUtils when the field is set up.
     */
    public static final int MAX_INPUT_LENGTH = 14;

    private CheckBox maleCheckBox;
    private CheckBox femaleCheckBox;
    private Button loginButton;

    private EditText editText;
    private TextView countText;
    private int voiceType = MALE_VOICE;
    private final TtsHelper voiceHelper = new TtsHelper();
    private String from;

    public AlertStandardVoiceView(Context context) {
        super(context);
        init(context);
    }

    public AlertStandardVoiceView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlertStandardVoiceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Builds "count/MAX_COUNT", so a count of 4 shows "4/10".
     */
    private void setInputTextNumber(int count) {
        String content = count + "/" + MAX_COUNT;
        countText.setText(content);
    }

    /**
     * Runs once per instance, because the two-argument constructor delegates to the three-argument
     * one. The counter and button must be looked up before setListener, because the text watcher
     * it binds writes to both.
     */
    private void init(Context context) {

        final LayoutInflater inflater = LayoutInflater.from(context);
        final View rootView = inflater.inflate(R.layout.activity_custom_alert_sound_standard, this, true);

        editText = rootView.findViewById(R.id.et_text);
        EditTextHintUtils.setHintSizeFromResId(editText, MAX_INPUT_LENGTH, R.string.txt_input_warnning_voice);

        countText = rootView.findViewById(R.id.tv_input_number);
        setInputTextNumber(0);

        loginButton = rootView.findViewById(R.id.login);
        // The field starts empty, so the button starts disabled to match what the text watcher
        // would set.
        DeviceNavigator.setButtonEnabledWithAlpha(loginButton, false);

        maleCheckBox = rootView.findViewById(R.id.check_box_male_voice);
        femaleCheckBox = rootView.findViewById(R.id.check_box_female_voice);

        // Paired with voiceHelper.release() in onDetachedFromWindow.
        voiceHelper.initSynthesizer(context);

        setListener(rootView);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        voiceHelper.release();
    }

    private void setListener(View rootView) {
        maleCheckBox.setOnClickListener(this::onMaleClick);
        femaleCheckBox.setOnClickListener(this::onFemaleClick);
        // The image1 view plays a preview: submitVoice with isSaved false speaks the text instead
        // of saving it.
        rootView.findViewById(R.id.image1).setOnClickListener(this::onSendClick);
        bindTextWatcher();
    }

    /**
     * Gives the host the submit button so it can attach its own click handling; this class only
     * changes the button's enabled state.
     */
    public Button getButton() {
        return loginButton;
    }

    private void onMaleClick(View v) {
        voiceType = MALE_VOICE;
        maleCheckBox.setChecked(true);
        femaleCheckBox.setChecked(false);
    }

    private void onFemaleClick(View v) {

        voiceType = FEMALE_VOICE;
        femaleCheckBox.setChecked(true);
        maleCheckBox.setChecked(false);
    }

    private void onSendClick(View v) {
        submitVoice(v.getContext(), false);
    }

    private void bindTextWatcher() {

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text resets the counter to 0 and disables the button; any other text shows
                // its length and enables the button.
                if (TextUtils.isEmpty(s.toString())) {
                    setInputTextNumber(0);
                    DeviceNavigator.setButtonEnabledWithAlpha(loginButton, false);
                } else {

                    String inputContent = s.toString();
                    if (TextUtils.isEmpty(inputContent)) {
                        DeviceNavigator.setButtonEnabledWithAlpha(loginButton, false);
                    } else {
                        // The length counts untrimmed characters, so "  ab" shows "4/10" and
                        // enables the button, even though submitVoice trims the text.
                        int size = inputContent.length();
                        setInputTextNumber(size);
                        DeviceNavigator.setButtonEnabledWithAlpha(loginButton, size >= 1);
                    }
                }
            }
        });

    }

    public void setFrom(String from) {
        this.from = from;
        // The helper's data directory follows the same value that is stored in from.
        voiceHelper.setDataDirectory(from);
    }


    /**
     * Returns true when the trimmed text is empty and when it is spoken; only the save path
     * returns the helper's own result. For example, "   " trims to empty, nothing is spoken, and
     * the method returns true.
     */
    public boolean submitVoice(Context context, boolean isSaved) {

        String txt = editText.getText().toString().trim();

        AppLogger.d(TAG + "=" + txt);

        if (!StringUtil.isEmpty(txt)) {

            String token = voiceType == MALE_VOICE ? "xiaoyu" : "xiaoyan";

            if (isSaved) {
                return voiceHelper.synthesizeToFile(context, txt, token);
            }

            voiceHelper.speak(context, txt, token);
        }

        return true;
    }
}
