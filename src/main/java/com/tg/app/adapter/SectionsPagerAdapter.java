package com.tg.app.adapter;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.tg.app.R;
import com.tg.app.activity.device.add.PlaceholderFragment;
import com.tg.appcommon.android.AppLogger;

public class SectionsPagerAdapter extends FragmentPagerAdapter {
	private final Context appContext;
	@StringRes
	private static final int[] TITLE_RES_IDS = new int[] { R.string.txt_device_a, R.string.txt_device_b };

	public SectionsPagerAdapter(Context appContext, FragmentManager fm) {
		super(fm);
		this.appContext = appContext;
	}

	@Override
	@Nullable
	public CharSequence getPageTitle(int position) {
		Resources resources = appContext.getResources();
		// getCount and the title array both hold two entries, so 0 and 1 are the only valid
		// positions.
		AppLogger.d("== txt = " + resources.getString(TITLE_RES_IDS[position]));
		return appContext.getResources().getString(TITLE_RES_IDS[position]);
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public Fragment getItem(int position) {
		// getItem is called to instantiate the fragment for the given page.
		return PlaceholderFragment.newInstance(position + 1);
	}

}
