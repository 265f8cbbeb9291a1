/*
 * Hosts a bottom tab bar that switches between a device list, a message page and a "mine" page
 * inside one child container, and lets the other tabs share the device list's data. onCreateView
 * inflates the layout, and initViews binds the tab views and selects the home tab first. selectTab
 * creates each child fragment the first time its tab is chosen, adds it to the child fragment
 * manager, and then only hides and shows fragments, so each tab keeps its state. The message
 * fragment reads devices lazily through a provider that calls getDeviceList. The mine fragment
 * holds a direct reference to the DeviceListFragment, and selectTab wires it in whichever order
 * the two are created. Activity results, refresh, new intents and back presses from the host are
 * routed to the fragment of the current tab.
 */
package com.tg.app.activity.device.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.base.BaseFragment;
import com.module.commonui.R;
import com.brirolin.base.toolkit.StatusBarUtils;
import com.tg.message.msg.MessageFragment;

import java.util.List;

/**
 * 只负责 Tab 切换和两个Fragment之间的设备共享
 */
public class HomeFragment extends BaseFragment {
    public static final String TAG = "HomeFragmentTAG";

    /**
     * NO_TAB is the starting value of currentTab, so the first selectTab(TAB_HOME) is not skipped
     * by the early return for a repeated index.
     */
    private static final int NO_TAB = -1;
    private static final int TAB_HOME = 0;
    private static final int TAB_MESSAGE = 1;
    private static final int TAB_MINE = 2;

    /**
     * Index of the tab now shown; selectTab sets it only after the transaction has been committed.
     */
    private int currentTab = NO_TAB;

    private View rootView;

    /**
     * The child fragment now visible; the next switch reads it to hide the old page.
     */
    private Fragment currentFragment;

    private DeviceListFragment deviceListFragment;
    private MineFragment mineFragment;
    private MessageFragment messageFragment;

    /**
     * 底部Tab区
     */
    private View homeRoot;
    private ImageView homeIcon;
    private TextView homeText;

    private View messageRoot;
    private ImageView messageIcon;
    private TextView messageText;

    private View mineRoot;
    private ImageView mineIcon;
    private TextView mineText;


    /**
     * Returns the live list from the device list fragment, or null before the home tab has created
     * it. The message fragment calls this through deviceListSupplier at the moment it needs
     * devices, so it sees the current list rather than a copy taken when it was created.
     */
    private List getDeviceList() {
        DeviceListBaseFragment fragment = deviceListFragment;
        if (fragment != null) {
            return fragment.getDeviceItems();
        }
        return null;
    }

    /*
     * factory
     */
    public static HomeFragment newInstance(Bundle extras) {
        // The extras are copied into a fresh Bundle, which is never null here. The same arguments
        // are later passed to DeviceListFragment.newInstance and MessageFragment.newInstance, so
        // launch extras reach both pages.
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        if (extras != null) {
            args.putAll(extras);
        }
        fragment.setArguments(args);
        return fragment;
    }

    private MessageFragment.DeviceProvider deviceListSupplier;

    /**
     * Selecting the tab already shown does nothing. For example, tapping Message while on Home
     * highlights only the message icon and text, creates and adds the message fragment on first
     * use, hides the list, shows the message page, and sets the status bar to white.
     */
    private void selectTab(int index) {
        if (currentTab == index) {
            return;
        }
        // The status bar colour is picked here but applied only after the commit; both branches
        // turn on dark mode.
        int statusBarColor;
        if (index == TAB_MESSAGE) {
            // 读取消息页样式配置，结果当前未使用
            getActivity().getResources().getInteger(R.integer.layout_brirolin_global_message_page_style);
            statusBarColor = getResources().getColor(R.color.white);
            StatusBarUtils.setStatusBarDarkMode(getActivity(), true);
        } else {
            statusBarColor = getResources().getColor(R.color.global_customize_fixed_color_light_gray);
            StatusBarUtils.setStatusBarDarkMode(getActivity(), true);
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        // UI
        homeIcon.setImageResource(
                index == TAB_HOME ? com.tg.app.R.drawable.ic_brirolin_global_icon_home_main_color : com.tg.app.R.drawable.ic_brirolin_global_icon_home_gray);
        // Each icon and label takes the main colour only when its tab matches index, and all the
        // others go gray.
        messageIcon.setImageResource(
                index == TAB_MESSAGE ? com.tg.app.R.drawable.ic_brirolin_global_icon_msg_main_color : com.tg.app.R.drawable.ic_brirolin_global_icon_msg_gray);
        mineIcon.setImageResource(
                index == TAB_MINE ? com.tg.app.R.drawable.ic_brirolin_global_icon_mine_main_color : com.tg.app.R.drawable.ic_brirolin_global_icon_mine_gray);

        homeText.setTextColor(getResources().getColor(index == TAB_HOME ?
                com.tg.app.R.color.global_customize_main_color : com.tg.app.R.color.global_customize_fixed_color_gray));
        messageText.setTextColor(getResources().getColor(index == TAB_MESSAGE ?
                com.tg.app.R.color.global_customize_main_color : com.tg.app.R.color.global_customize_fixed_color_gray));
        mineText.setTextColor(getResources().getColor(index == TAB_MINE ?
                com.tg.app.R.color.global_customize_main_color : com.tg.app.R.color.global_customize_fixed_color_gray));


        // fragment
        Fragment lastFragment = this.currentFragment;

        // --- MESSAGE 设备支持源 ---
        if (deviceListSupplier == null) {
            // The method reference is built once and reused for every message fragment this host
            // creates.
            deviceListSupplier = this::getDeviceList;
        }


        if (index == TAB_HOME) {
            if (deviceListFragment == null) {
                deviceListFragment = DeviceListFragment.newInstance(false, getArguments());
                // Whichever of the list and mine fragments is created second sets the link, so the
                // order in which the user first visits the tabs does not matter.
                if (mineFragment != null) {
                    mineFragment.setDeviceListFragment(deviceListFragment);
                }
                transaction.add(com.tg.app.R.id.sub_tab_container, deviceListFragment);
            } else {
                // An existing list is told each time it is re-selected; a newly created one is
                // not.
                deviceListFragment.onTabSelected();
            }


            this.currentFragment = deviceListFragment;
        } else if (index == TAB_MESSAGE) {

            if (messageFragment == null) {

                // The message fragment is built only once; later selections just show it again.
                messageFragment = MessageFragment.newInstance(getArguments(), false);

                // 设置设备源
                messageFragment.setDeviceProvider(deviceListSupplier);
                transaction.add(com.tg.app.R.id.sub_tab_container, messageFragment);
            }


            this.currentFragment = messageFragment;
        } else if (index == TAB_MINE) {
            if (mineFragment == null) {
                mineFragment = MineFragment.newInstance();
                if (deviceListFragment != null) {
                    mineFragment.setDeviceListFragment(deviceListFragment);
                }
                transaction.add(com.tg.app.R.id.sub_tab_container, mineFragment);
            }


            this.currentFragment = mineFragment;
        }

        // Pages are hidden rather than removed, so their views and state survive switching.
        if (lastFragment != null && lastFragment != currentFragment) {
            transaction.hide(lastFragment);
        }
        transaction.show(currentFragment);


        // commitAllowingStateLoss lets the switch go through even after the host has saved its
        // state, although such a change may be lost if the activity is recreated.
        transaction.commitAllowingStateLoss();
        StatusBarUtils.setStatusBarColor(getActivity(), statusBarColor);
        // Updated last, so the early-return check compares against the tab that was actually
        // applied.
        currentTab = index;
    }

    private void initViews() {
        // rootView must already be inflated here. Tab selection at the end of this method also
        // requires the icon and text fields to be bound first.
        homeRoot = rootView.findViewById(com.tg.app.R.id.bottom_tab_home_root);
        homeIcon = (ImageView) rootView.findViewById(com.tg.app.R.id.bottom_tab_home_icon);
        homeText = (TextView) rootView.findViewById(com.tg.app.R.id.bottom_tab_home_text);

        messageRoot = rootView.findViewById(com.tg.app.R.id.bottom_tab_message_root);
        messageIcon = (ImageView) rootView.findViewById(com.tg.app.R.id.bottom_tab_message_icon);
        messageText = (TextView) rootView.findViewById(com.tg.app.R.id.bottom_tab_message_text);

        mineRoot = rootView.findViewById(com.tg.app.R.id.bottom_tab_mine_root);
        mineIcon = (ImageView) rootView.findViewById(com.tg.app.R.id.bottom_tab_mine_icon);
        mineText = (TextView) rootView.findViewById(com.tg.app.R.id.bottom_tab_mine_text);

        homeRoot.setOnClickListener(this::onHomeTabClick);
        messageRoot.setOnClickListener(this::onMessageTabClick);
        mineRoot.setOnClickListener(this::onMineTabClick);

        // 首次进入
        selectTab(TAB_HOME);
    }

    /**
     * --------------- 公开接口 ---------------
     */


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the device list receives activity results; the message and mine pages never see
        // them.
        if (deviceListFragment != null) {
            deviceListFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 生命周期
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(com.tg.app.R.layout.fragment_brirolin_home_tabs_container, container, false);
        // initViews runs during view creation, so the home tab's list fragment is added as soon as
        // this view exists.
        initViews();
        return rootView;
    }

    public void refresh() {
        // Does nothing until the home tab has built its list.
        if (deviceListFragment != null) {
            deviceListFragment.showListSafe();
        }
    }

    public void handleNewIntent(Intent intent) {
        // Once the list exists, it handles the intent itself. Before that, the intent's extras are
        // merged into this fragment's arguments, which newInstance always sets, and those
        // arguments are passed to DeviceListFragment.newInstance when the list is created.
        if (deviceListFragment != null) {
            deviceListFragment.handleNewIntent(intent);
        } else {
            Bundle bundle = getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            if (intent.getExtras() != null) {
                bundle.putAll(intent.getExtras());
            }
        }
    }

    /**
     * 通过判断Tab类型，分别调用各类Fragment的返回事件
     *
     * @return true表示方法内有处理返回事件, 比如进入了编辑等状态, false表示方法内无处理
     */
    public boolean handleBackPressed() {
        // 处理设备列表Fragment的返回
        if (currentTab == TAB_HOME && deviceListFragment != null && deviceListFragment.isFilterActive()) {
            return true;
        }

        // 处理Message Fragment的返回
        if (currentTab == TAB_MESSAGE && messageFragment != null) {
            if (messageFragment.onBackPressed()) {
                return true;
            }
        }

        // 处理我的Fragment的返回
        if (currentTab == TAB_MINE && mineFragment != null) {
            return mineFragment.handleBackPressed();
        }

        return false;
    }

    /**
     * Tab点击事件
     */
    private void onHomeTabClick(View view) {
        // All three tab handlers go through selectTab, so repeated taps on the current tab do
        // nothing.
        selectTab(TAB_HOME);
    }

    private void onMessageTabClick(View view) {
        selectTab(TAB_MESSAGE);
    }

    private void onMineTabClick(View view) {
        selectTab(TAB_MINE);
    }
}
