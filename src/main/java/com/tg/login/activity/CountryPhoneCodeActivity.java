/*
 * The list is filled by CountryCodeAdapter from LoginHelper.requestCountryPhoneCode, with a
 * loading indicator until success or error. Tapping a row returns RESULT_OK carrying that row's pc
 * value and closes the screen. The caller receives it in onActivityResult under its request code.
 */
package com.tg.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.base.BaseActivity;
import com.tg.data.http.entity.CountryInfo;
import com.tg.login.R;
import com.tg.login.adapter.CountryCodeAdapter;
import com.tg.loginex.helper.LoginHelper;

import java.util.List;

/**
 * Picks a country's phone code from the server's list; the result extra "code" holds it without
 * the "+".
 */
public class CountryPhoneCodeActivity extends BaseActivity {
    private CountryCodeAdapter adapter;

    /**
     * Same as startForResult.
     */
    public static void start(Activity activity, int requestCode) {
        startForResult(activity, requestCode);
    }

    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CountryPhoneCodeActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_list);
        hideActionBar();
        initView();
    }

    @Override
    protected void initView() {
        modifyToolBar(R.string.country_phone_code_title);
        adapter = new CountryCodeAdapter(this);
        ListView list = findViewById(R.id.country_list);
        list.setAdapter(adapter);
        // Rows come from the adapter at click time, so only rows present after a successful load
        // can be picked.
        list.setOnItemClickListener((parent, view, position, id) -> {
            CountryInfo info = (CountryInfo) adapter.getItem(position);
            setResult(RESULT_OK, new Intent().putExtra("code", info.pc));
            finish();
        });
        showLoading();
        LoginHelper.requestCountryPhoneCode(new LoginHelper.CountryCodeCallback() {
            @Override
            public void onSuccess(List<CountryInfo> countryInfo) {
                hideLoading();
                adapter.setCountries(countryInfo);
            }

            @Override
            public void onError(String errorMsg) {
                hideLoading();
                showToast(errorMsg);
            }
        });
    }
}
