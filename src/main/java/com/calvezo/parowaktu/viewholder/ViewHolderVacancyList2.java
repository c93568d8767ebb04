/*
 * Same binding as the other vacancy holder: the row shows only the vacancy's position name, and
 * the container vacancyItem is public for outside code.
 */
package com.calvezo.parowaktu.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvezo.parowaktu.R;
import com.calvezo.parowaktu.model.company.vacancy.Vacancy;

public class ViewHolderVacancyList2 extends RecyclerView.ViewHolder {

    // Global variable:
    private Vacancy model;
    private TextView labelName;
    public LinearLayout vacancyItem;

    // Constructor:
    public ViewHolderVacancyList2(View itemView) {
        super(itemView);

        labelName = (TextView) itemView.findViewById(R.id.labelName);

        vacancyItem = (LinearLayout) itemView.findViewById(R.id.vacancyItem);
    }

    public void setModel(Vacancy model) {
        this.model = model;

        // Only getPositionName is read, so no other Vacancy field appears in this row.
        labelName.setText(model.getPositionName());
    }

}
