/*
 * Supplies spinner rows built from the education_level_requirement string array, shown in black
 * text. The strings are copied into a list once, when the adapter is constructed.
 * getSelectedPositionIndex maps a stored text value back to its spinner index, so a saved choice
 * can be preselected.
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

import java.util.ArrayList;
import java.util.List;

public class AdapterSelectEducationAsRequirement extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Filled only by the constructor; after that it is read, never changed.
     */
    private List<String> datas = new ArrayList<>();
    private Context mContext;

    public AdapterSelectEducationAsRequirement(Context context) {
        this.mContext = context;
        // Read once here, so the adapter keeps the strings of the resources current at
        // construction.
        String[] levels = mContext.getResources().getStringArray(R.array.education_level_requirement);
        for (int i=0; i<levels.length; i++) {
            datas.add(levels[i]);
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
        // The inflater is looked up on the first call and reused.
        if (inflater == null)
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new view is inflated only when none is offered for recycling; the null parent means no
        // parent layout params.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.list_spinner, null);

        TextView textValue = (TextView) convertView.findViewById(R.id.valueSpinner);
        textValue.setTextColor(Color.BLACK);

        String data = datas.get(position);

        // Entries from a string-array resource normally come back non-null, so this falls back to
        // "-" only for a null element.
        if (data != null) {
            textValue.setText(data);
        } else {
            textValue.setText("-");
        }

        return convertView;
    }

    /**
     * Returns the index of the first case-insensitive match, or 0 when nothing matches. For
     * example, with entries [A, B, C], the value "b" gives 1. A null or unknown value gives 0, the
     * same as matching the first entry.
     */
    public int getSelectedPositionIndex(String value){
        int index = 0;
        for (int i=0; i<datas.size(); i++) {
            if(datas.get(i).equalsIgnoreCase(value)) {
                index = i;
                break;
            }
        }

        return index;
    }

}
