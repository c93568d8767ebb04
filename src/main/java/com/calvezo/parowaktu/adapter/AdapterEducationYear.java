/*
 * Spinner adapter of year strings. Index 0 holds the selectedYear passed in, followed by the
 * current year from Helper.yearNow and the 49 years before it, 51 entries in all. getView shows
 * each entry in black text, and getSelectedPositionIndex maps a year back to its index.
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
import com.calvezo.parowaktu.utility.Helper;

import java.util.ArrayList;
import java.util.List;

public class AdapterEducationYear extends BaseAdapter {

    private Context mContext;
    private List<String> datas = new ArrayList<>();
    private LayoutInflater inflater;

    public AdapterEducationYear(Context mContext, String selectedYear) {
        this.mContext = mContext;
        this.datas.add(selectedYear);

        // Helper.yearNow has to return digits, or Integer.parseInt throws NumberFormatException
        // and construction fails. If it returns Y, the list is selectedYear, Y, Y-1, ..., Y-49.
        int yearNow = Integer.parseInt(Helper.yearNow());
        for (int i = 0; i < 50; i++) {
            datas.add((yearNow - i) + "");
        }
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (inflater == null) {
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        if (convertView == null) {
            // Inflated with no parent and reused whenever the spinner passes back a row.
            convertView = inflater.inflate(R.layout.list_spinner, null);
        }

        TextView valueSpinner = (TextView) convertView.findViewById(R.id.valueSpinner);
        valueSpinner.setTextColor(Color.BLACK);

        String value = datas.get(position);
        // A null selectedYear at index 0 is shown as "-".
        if (value != null) {
            valueSpinner.setText(value);
        } else {
            valueSpinner.setText("-");
        }

        return convertView;
    }

    /**
     * Returns the first case-insensitive match. The selected year therefore resolves to 0 even
     * when it also appears further down, and no match also returns 0.
     */
    public int getSelectedPositionIndex(String selectedId) {
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i) != null && datas.get(i).equalsIgnoreCase(selectedId)) {
                return i;
            }
        }
        return 0;
    }
}
