/*
 * Backs a list of countries, each row showing the country name followed by its calling code in
 * brackets. The adapter keeps its own list, which setCountries refills. Rows are built from
 * recycled views through a tag-held ViewHolder.
 */
package com.tg.login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tg.data.http.entity.CountryInfo;
import com.tg.login.R;

import java.util.ArrayList;
import java.util.List;

public class CountryCodeAdapter extends BaseAdapter {

    private Context context;
    /**
     * Owned by the adapter; setCountries copies the caller's entries into it rather than keeping
     * the caller's list.
     */
    private final List<CountryInfo> countries = new ArrayList<>();

    public CountryCodeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return countries.size();
    }

    @Override
    public Object getItem(int position) {
        return countries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when there is no recycled view; a recycled row reuses the
        // holder stored in its tag, which skips the findViewById lookups.
        ViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_country_phone_code, null);
            viewHolder.nameText = convertView.findViewById(R.id.name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        CountryInfo countryInfo = countries.get(position);
        // For example, name "France" and pc "33" are shown as "France [+33]".
        viewHolder.nameText.setText(countryInfo.name + " [+" + countryInfo.pc + "]");

        return convertView;
    }

    public final class ViewHolder {
        public TextView nameText;
    }

    /**
     * Clears and refills the adapter's list, so later changes to the passed list are not seen; the
     * argument must be non-null because addAll rejects null. notifyDataSetChanged makes the list
     * view redraw from the new contents.
     */
    public void setCountries(List<CountryInfo> countries) {
        this.countries.clear();
        this.countries.addAll(countries);
        notifyDataSetChanged();
    }
}
