/*
 * Binds an Experience entry into one of two layouts in the same row, one for the professional side
 * and one for the company side. setModel chooses by isCompany, hides the other layout, and shows
 * the option menu only on the professional side. Both sides show the company name, the position,
 * an optional description, and a year range. When the entry is marked present, the end year is
 * replaced by fixed text.
 */
package com.calvezo.parowaktu.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvezo.parowaktu.R;
import com.calvezo.parowaktu.model.experience.Experience;

public class ViewHolderExperienceList extends RecyclerView.ViewHolder {

    // Global variable:
    private Experience model;
    private boolean isCompany = false;
    private TextView labelName, labelPosition, labelDescription, labelYear;
    private TextView labelNameCompany, labelPositionCompany, labelDescriptionCompany, labelYearCompany;
    /**
     * Public so code outside the holder can reach the edit and delete icons.
     */
    public ImageView iconEdit, iconDelete;
    private LinearLayout professionalShow, companyShow;
    private LinearLayout optionMenu;

    // Constructor:
    public ViewHolderExperienceList(View itemView) {
        super(itemView);

        labelName = (TextView) itemView.findViewById(R.id.labelName);
        labelPosition = (TextView) itemView.findViewById(R.id.labelPosition);
        labelDescription = (TextView) itemView.findViewById(R.id.labelDescription);
        labelYear = (TextView) itemView.findViewById(R.id.labelYear);

        labelNameCompany = (TextView) itemView.findViewById(R.id.labelNameCompany);
        labelPositionCompany = (TextView) itemView.findViewById(R.id.labelPositionCompany);
        labelDescriptionCompany = (TextView) itemView.findViewById(R.id.labelDescriptionCompany);
        labelYearCompany = (TextView) itemView.findViewById(R.id.labelYearCompany);

        iconEdit = (ImageView) itemView.findViewById(R.id.iconEdit);
        iconDelete = (ImageView) itemView.findViewById(R.id.iconDelete);

        professionalShow = (LinearLayout) itemView.findViewById(R.id.professionalShow);
        companyShow = (LinearLayout) itemView.findViewById(R.id.companyShow);

        optionMenu = (LinearLayout) itemView.findViewById(R.id.optionMenu);
    }

    public void setModel(Experience model,
                         boolean isCompany) {
        this.model = model;
        this.isCompany = isCompany;

        // Every visibility is set on each bind because recycled rows keep the state of a previous
        // bind; skipping one would leave a stale layout or menu visible.
        if(isCompany == false) {
            professionalShow.setVisibility(View.VISIBLE);
            companyShow.setVisibility(View.GONE);
            optionMenu.setVisibility(View.VISIBLE);

            labelName.setText(model.getCompanyName());
            labelPosition.setText(model.getPosition());

            // getDescription must not be null. An empty description hides its label and a
            // non-empty one shows it again; the explicit VISIBLE matters because an earlier bind
            // may have hidden the label.
            if(model.getDescription().equalsIgnoreCase("")) {
                labelDescription.setVisibility(View.GONE);
            }
            else {
                labelDescription.setVisibility(View.VISIBLE);
                labelDescription.setText(model.getDescription());
            }

            // Exactly "0" shows start and end; any other present value shows the start with the
            // fixed present text.
            if(model.getPresent().equalsIgnoreCase("0")) {
                labelYear.setText(model.getStart() + " - " + model.getEnd());
            }
            else {
                labelYear.setText(model.getStart() + " - saat ini");
            }
        }
        else {
            professionalShow.setVisibility(View.GONE);
            companyShow.setVisibility(View.VISIBLE);
            // Company mode hides the option menu, so that menu only appears on the professional
            // side.
            optionMenu.setVisibility(View.GONE);

            labelNameCompany.setText(model.getCompanyName());
            labelPositionCompany.setText(model.getPosition());

            // Same empty-description rule as the professional side, applied to the company label.
            if(model.getDescription().equalsIgnoreCase("")) {
                labelDescriptionCompany.setVisibility(View.GONE);
            }
            else {
                labelDescriptionCompany.setVisibility(View.VISIBLE);
                labelDescriptionCompany.setText(model.getDescription());
            }

            if(model.getPresent().equalsIgnoreCase("0")) {
                labelYearCompany.setText(model.getStart() + " - " + model.getEnd());
            }
            else {
                labelYearCompany.setText(model.getStart() + " - saat ini");
            }
        }
    }

}
