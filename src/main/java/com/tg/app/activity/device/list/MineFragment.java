/*
 * Shows the "mine" page by placing a NavHeaderContainer into a container layout and forwarding its
 * progress requests to this fragment's own showProgress and hideProgress. The device list
 * reference from setDeviceListFragment is read only in onCreateView, which passes the device count
 * to the header and gives the list the header as its nav helper. A list set after the view exists
 * is only stored, and it is bound the next time the view is created.
 */
package com.tg.app.activity.device.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.base.BaseFragment;
import com.tg.app.R;

public class MineFragment extends BaseFragment {
    public static final String TAG = "HomeFragmentTAG";

    private ViewGroup rootView;

    /**
     * 关联的LIST
     */
    private DeviceListFragment deviceListFragment;

    private NavHeaderContainer minePresenter;

    /*
     * factory
     */
    public static MineFragment newInstance() {
        MineFragment fragment = new MineFragment();
        Bundle args = new Bundle();
        // The arguments are always an empty Bundle; no extras are passed.
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 生命周期
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_brirolin_common_container, container, false);

        // A new header container is made on each view creation and inflated into the root layout.
        minePresenter = new NavHeaderContainer(getActivity());
        minePresenter.inflateInto(rootView);
        minePresenter.setListener(new NavHeaderContainer.NavHeaderListener() {
            @Override
            public void onActionDone() {
            }

            @Override
            public void showProgress(String message) {
                MineFragment.this.showProgress(message);
            }

            @Override
            public void hideProgress() {
                MineFragment.this.hideProgress();
            }
        });

        // 绑定列表
        DeviceListBaseFragment listFragment = this.deviceListFragment;
        // Without a linked list, the header gets no device count and the list gets no nav helper.
        if (listFragment != null) {
            minePresenter.setDeviceCount(listFragment.getTotalCount());
            this.deviceListFragment.setNavHelper(minePresenter);
        }

        return rootView;
    }

    /**
     * @return true表示方法内有处理返回事件, false表示方法内无处理
     */
    public boolean handleBackPressed() {
        // Always returns false, so back is never consumed on this tab.
        return false;
    }


    /**
     * --------------- 公开接口 ---------------
     */


    public void setDeviceListFragment(DeviceListFragment deviceListFragment) {
        this.deviceListFragment = deviceListFragment;
    }
}
