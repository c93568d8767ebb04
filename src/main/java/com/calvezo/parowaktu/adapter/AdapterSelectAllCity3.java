/*
 * Supplies spinner rows for a list of City entries, but displays each entry's province name in
 * black text. Row views from list_spinner are created once and reused whenever the widget supplies
 * one. The list is held by reference and read again on every call.
 */
package com.calvezo.parowaktu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvezo.parowaktu.R;
import com.calvezo.parowaktu.model.city.City;

import java.util.List;

public class AdapterSelectAllCity3 extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Must be non-null, since getCount calls size() directly.
     */
    private List<City> lookupList;
    private Context mContext;

    public AdapterSelectAllCity3(Context context, List<City> lookupList) {

        this.mContext = context;
        this.lookupList = lookupList;
    }

    @Override
    public int getCount() {
        return lookupList.size();
    }

    @Override
    public Object getItem(int position) {
        return lookupList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id stays tied to an entry only while the list order
        // holds.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is looked up lazily once and then reused.
        if (inflater == null)
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new view is inflated only when there is nothing to recycle; a null parent means no
        // parent layout params.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.list_spinner, null);

        TextView textValue = (TextView) convertView.findViewById(R.id.valueSpinner);
        textValue.setTextColor(Color.BLACK);

        City data = lookupList.get(position);

        // The check is on the province id, not the city id. An entry with a null province id shows
        // "-", even if it has a city.
        if (data.getProvincyId() != null) {
            textValue.setText(data.getProvinceName());
        } else {
            textValue.setText("-");
        }

        return convertView;
    }

}
