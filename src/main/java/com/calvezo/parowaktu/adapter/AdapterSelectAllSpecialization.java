/*
 * Supplies spinner rows for a list of Specialization entries, each showing its name in black text.
 * Row views from list_spinner are inflated only when the widget has none to recycle. The list is
 * held by reference, so each call reads its current contents.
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
import com.calvezo.parowaktu.model.specialization.Specialization;

import java.util.List;

public class AdapterSelectAllSpecialization extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Must be non-null, since getCount calls size() without a check.
     */
    private List<Specialization> lookupList;
    private Context mContext;

    public AdapterSelectAllSpecialization(Context context, List<Specialization> lookupList) {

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
        // The position is used as the id, so an id names an entry only while the list order is
        // unchanged.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is fetched from the system service on first use, then reused.
        if (inflater == null)
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflation runs only without a recycled view. Passing a null parent drops the parent's
        // layout params for the row root.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.list_spinner, null);

        TextView textValue = (TextView) convertView.findViewById(R.id.valueSpinner);
        textValue.setTextColor(Color.BLACK);

        Specialization data = lookupList.get(position);

        // An entry with a null id shows "-" in place of its name.
        if (data.getId() != null) {
            textValue.setText(data.getName());
        } else {
            textValue.setText("-");
        }

        return convertView;
    }

}
