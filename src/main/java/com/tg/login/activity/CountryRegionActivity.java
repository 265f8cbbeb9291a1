/*
 * One CountryRegionBean is built per entry of the string array, with the same string as both
 * fields. The region code from CountryCodeUtils is marked as selected. Tapping a row stores that
 * entry's name under the preference key and closes the screen without setting a result.
 */
package com.tg.login.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.base.BaseActivity;
import com.brirolin.base.toolkit.SharedPrefsUtils;
import com.tg.appcommon.android.CountryCodeUtils;
import com.tg.data.http.entity.CountryRegionBean;
import com.tg.login.R;
import com.tg.login.adapter.CountryRegionAdapter;

import java.util.ArrayList;
import java.util.List;

/** Picks the user's region (the entries of country_regionEx); saved as pre_country_region_code. */
public class CountryRegionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_list);
        hideActionBar();
        initView();
    }

    @Override
    protected void initView() {
        modifyToolBar(R.string.select_location);
        List<CountryRegionBean> regions = new ArrayList<>();
        for (String name : getResources().getStringArray(R.array.country_regionEx)) {
            regions.add(new CountryRegionBean(name, name));
        }
        CountryRegionAdapter adapter = new CountryRegionAdapter(this, regions);
        adapter.setSelected(CountryCodeUtils.getCountryRegionCode(this));
        ListView list = findViewById(R.id.country_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The stored value is the entry's name, the same string the list shows.
            SharedPrefsUtils.putStringSync(this, "pre_country_region_code", regions.get(position).getName());
            finish();
        });
    }
}
