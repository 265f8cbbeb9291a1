/*
 * Shows the preparation step before adding a device, with text and extra views chosen by add type
 * and a next button that hands control back to the host through onRescanRequested. For the QR type
 * it also plays voice prompts. Each resume schedules a power prompt one second later, the tips
 * link opens a popup and schedules a Wi-Fi reset prompt, and pause cancels pending prompts and
 * destroys the player. For SIM the next button stays disabled until the checkbox is ticked.
 * onCreate reads addType before onCreateView binds the views and onActivityCreated configures
 * them.
 */
package com.tg.app.activity.device.add;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zaldefen.view.TipPopup;
import com.tg.app.R;
import com.tg.app.helper.VariantHelper;
import com.tg.appcommon.android.SoundPlayerManager;
import com.tg.appcommon.android.SoundPromptLoader;

import addflow.AddDeviceFlowListener;

public class AddGuideFragment extends Fragment {
    private int addType;
    private TextView descriptionView;
    private TextView tipsView;
    private TextView localTipsView;
    private CheckBox listenerCheckBox;
    private Button nextButton;
    private AddDeviceFlowListener listener;

    private TipPopup tipPopup;

    /**
     * Sound player created fresh for each prompt and destroyed before the next one and on pause.
     */
    private SoundPlayerManager loadingDialog;
    /**
     * Holds delayed prompt playback; removeCallbacksAndMessages(null) clears every pending post at
     * once.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set only for TYPE_QR in onActivityCreated. Every sound method checks it first, so other
     * types never create a player.
     */
    private boolean isQrMode;

    public AddGuideFragment() {
        isQrMode=false;
    }

    /**
     * The type goes through the arguments bundle so that it survives fragment recreation.
     */
    public static AddGuideFragment newInstance(int type) {
        AddGuideFragment fragment = new AddGuideFragment();
        Bundle args = new Bundle();
        args.putInt(AddFragmentTabActivity.EXT_ADD_DEVICE_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so the bound views are ready. It also runs before onResume, so
        // isQrMode is set before the first prompt is scheduled.
        if (addType == AddFragmentTabActivity.TYPE_QR) {
            isQrMode=true;
            descriptionView.setText(R.string.device_add_qrcode_turn_on_power);
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTipPopup();
                }
            });


        } else if (addType == AddFragmentTabActivity.TYPE_AP) {
            descriptionView.setText(R.string.device_add_ap_turn_on_power);

        } else if (addType == AddFragmentTabActivity.TYPE_LAN) {
            descriptionView.setText(R.string.preparation_before_add_lan_description);

        } else if (addType == AddFragmentTabActivity.TYPE_AP_HOTSPOT) {
            descriptionView.setText(R.string.device_add_ap_turn_on_power);
            localTipsView.setVisibility(View.VISIBLE);

        } else if (addType == AddFragmentTabActivity.TYPE_SIM) {
            descriptionView.setText(R.string.device_add_ap_turn_on_power);
            // SIM starts with next disabled; onCheckChanged enables it only while the checkbox is
            // ticked.
            nextButton.setEnabled(false);
            listenerCheckBox.setVisibility(View.VISIBLE);
        }
        // Custom variant apps overwrite the texts set by the type branch above.
        if (VariantHelper.isCustomVariantApp()) {
            VariantHelper.setLightFlashTexts(descriptionView, listenerCheckBox, tipsView);
        }
    }

    private void showTipPopup() {
        // Replaces any pending power prompt with the Wi-Fi reset prompt while the tips popup
        // opens.
        if(isQrMode){
            showLoadingDelayed(SoundPromptLoader.getWifiResetUrl(getActivity()));
        }

        // The field is assigned before showAtLocation() runs, because the popup callbacks below
        // read tipPopup.
        tipPopup = new TipPopup() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            protected void onInflated(@NonNull View view) {
                // Once the popup reports it has been shown, openTips calls show on it.
                tipPopup.setOnShownCallback(this::openTips);
                View v = view.findViewById(R.id.add_close);
                v.setOnClickListener(this::onCloseClick);
                // The interceptor returns false, so touches reach the popup's own views as usual.
                tipPopup.getPopupWindow().setTouchInterceptor((v1, event) -> shouldInterceptTouch(v1, event));
            }

            private static boolean shouldInterceptTouch(View v, MotionEvent event) {
                return false;
            }

            @Override
            protected void onBindView(@NonNull View view) {
                TextView tvTipsOne1 = view.findViewById(R.id.tv_ap_tips_setup_one_title);
                TextView tvTipsOne2 = view.findViewById(R.id.tv_ap_tips_setup_two_title);
                TextView tvTipsOne3 = view.findViewById(R.id.tv_ap_tips_setup_three_title);

                TextView tvTipsTwo1 = view.findViewById(R.id.tv_ap_tips_setup_one_content);
                TextView tvTipsTwo2 = view.findViewById(R.id.tv_ap_tips_setup_two_content);

                tvTipsOne1.setText(R.string.qr_code_tips_one_title);
                tvTipsOne2.setText(R.string.qr_code_tips_two_title);
                tvTipsOne3.setText(R.string.qr_code_tips_three_title);

                tvTipsTwo1.setText(R.string.qr_code_tips_one_content);
                tvTipsTwo2.setText(R.string.qr_code_tips_two_content);
            }

            private void openTips() {
                tipPopup.show(getActivity());
            }

            private void onCloseClick(View v) {
                tipPopup.dismiss();
            }

            @Override
            protected void onShow() {
                tipPopup.configure(true, false, false);
            }
        };
        // Centres the popup over this fragment's root view, using the tips layout.
        tipPopup.showAtLocation(getActivity(), R.layout.ap_add_tip_pop, getView(), Gravity.CENTER);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // A missing argument gives TYPE_NONE, which matches no branch, so the description
            // keeps the layout's default text.
            addType = getArguments().getInt(AddFragmentTabActivity.EXT_ADD_DEVICE_TYPE, AddFragmentTabActivity.TYPE_NONE);

        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragmen_add_guide, container, false);
        descriptionView = view.findViewById(R.id.tv_preparation_before_add_description);
        tipsView = view.findViewById(R.id.tips);
        localTipsView = view.findViewById(R.id.ap_local_tips);
        listenerCheckBox = view.findViewById(R.id.cb_listener);
        nextButton = view.findViewById(R.id.btn_before_add_next);
        nextButton.setOnClickListener(this::onNextClick);
        listenerCheckBox.setOnCheckedChangeListener(this::onCheckChanged);

        return view;
    }

    private void onCheckChanged(CompoundButton buttonView, boolean isChecked) {
        nextButton.setEnabled(isChecked);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen cancels any scheduled prompt and stops the player.
        dismissLoading();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume, including a return from another screen, replays the power prompt.
        showLoadingDelayed(SoundPromptLoader.getWifiPowerUrl(getActivity()));
    }

    private void showLoadingDelayed(String wifiDelayedOpenSoundId) {
        if (!isQrMode) {
            return;
        }
        // Cancels earlier posts first, so at most one delayed prompt is pending at any time.
        mainHandler.removeCallbacksAndMessages(null);
        if (loadingDialog != null) {
            loadingDialog.destroy();
        }

        if (getActivity() == null) {
            return;
        }
        loadingDialog = SoundPlayerManager.create(getActivity());
        // For example, a resume at time t plays the prompt at t + 1000 ms, unless onPause or
        // another call clears the handler first.
        mainHandler.postDelayed(()->showToast(wifiDelayedOpenSoundId), 1000);
    }

    private void dismissLoading() {
        if (!isQrMode) {
            return;
        }
        mainHandler.removeCallbacksAndMessages(null);
        if (loadingDialog != null) {
            loadingDialog.destroy();
        }
    }

    private void showToast(String wifiDelayedOpenSoundId) {
        // The delayed run may fire after detach, so it returns without playing.
        if(getActivity() == null) {
            return;
        }
        if (loadingDialog != null){
            // The second argument to playUrl is passed as true.
            loadingDialog.playUrl(wifiDelayedOpenSoundId, true);
        }
    }

    private void onNextClick(View view) {
        // Without a listener, the press does nothing.
        if (listener != null) {
            listener.onRescanRequested();
        }
    }

    public void setListener(AddDeviceFlowListener listener) {
        this.listener = listener;
    }
}
