/*
 * Shows one skill string as a row label, and exposes the delete icon publicly so code outside the
 * holder can reach it.
 */
package com.calvezo.parowaktu.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvezo.parowaktu.R;

public class ViewHolderSkillList extends RecyclerView.ViewHolder {

    // Global variable:
    private String model;
    private TextView labelName;
    public ImageView deleteSkill;

    // Constructor:
    public ViewHolderSkillList(View itemView) {
        super(itemView);

        labelName = (TextView) itemView.findViewById(R.id.labelName);

        deleteSkill = (ImageView) itemView.findViewById(R.id.deleteSkill);
    }

    public void setModel(String model) {
        // The string is kept in model and shown unchanged as the label.
        this.model = model;

        labelName.setText(model);
    }

}
