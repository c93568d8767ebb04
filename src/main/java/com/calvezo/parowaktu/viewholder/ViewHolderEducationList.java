/*
 * Binds an Education entry into one of two layouts in the same row, one for the professional side
 * and one for the company side. setModel picks the layout from isCompany, hides the other, and
 * shows the option menu only on the professional side. Both sides show the institute, then level
 * and study joined by " - ", then a year range. When the entry is marked present, the end year is
 * replaced by fixed text.
 */
package com.calvezo.parowaktu.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvezo.parowaktu.R;
import com.calvezo.parowaktu.model.education.Education;

public class ViewHolderEducationList extends RecyclerView.ViewHolder {

    // Global variable:
    private Education model;
    private boolean isCompany = false;
    private TextView labelName, labelMajority, labelYear;
    private TextView labelNameCompany, labelMajorityCompany, labelYearCompany;
    /**
     * Public so code outside the holder can reach the edit and delete icons.
     */
    public ImageView iconEdit, iconDelete;
    private LinearLayout professionalShow, companyShow;
    private LinearLayout optionMenu;

    // Constructor:
    public ViewHolderEducationList(View itemView) {
        super(itemView);

        labelName = (TextView) itemView.findViewById(R.id.labelName);
        labelMajority = (TextView) itemView.findViewById(R.id.labelMajority);
        labelYear = (TextView) itemView.findViewById(R.id.labelYear);

        labelNameCompany = (TextView) itemView.findViewById(R.id.labelNameCompany);
        labelMajorityCompany = (TextView) itemView.findViewById(R.id.labelMajorityCompany);
        labelYearCompany = (TextView) itemView.findViewById(R.id.labelYearCompany);

        iconEdit = (ImageView) itemView.findViewById(R.id.iconEdit);
        iconDelete = (ImageView) itemView.findViewById(R.id.iconDelete);

        professionalShow = (LinearLayout) itemView.findViewById(R.id.professionalShow);
        companyShow = (LinearLayout) itemView.findViewById(R.id.companyShow);

        optionMenu = (LinearLayout) itemView.findViewById(R.id.optionMenu);
    }

    public void setModel(Education model,
                         boolean isCompany) {
        this.model = model;
        this.isCompany = isCompany;

        // Every visibility is set on each bind because a recycled row keeps what an earlier bind
        // left; without this, a row last used in company mode would still show the company layout.
        if(isCompany == false) {
            professionalShow.setVisibility(View.VISIBLE);
            companyShow.setVisibility(View.GONE);
            optionMenu.setVisibility(View.VISIBLE);

            labelName.setText(model.getInstitute());

            String level = model.getLevel();
            String study = model.getStudy();

            // A null level or study prints as the word null, because string concatenation converts
            // null that way.
            labelMajority.setText(level + " - " + study);

            // getPresent must not be null. Exactly "0" shows start and end, and any other value
            // shows the start followed by the fixed present text.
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
            // The company side hides the option menu, so that menu only appears in professional
            // mode.
            optionMenu.setVisibility(View.GONE);

            labelNameCompany.setText(model.getInstitute());

            String level = model.getLevel();
            String study = model.getStudy();

            labelMajorityCompany.setText(level + " - " + study);

            if(model.getPresent().equalsIgnoreCase("0")) {
                labelYearCompany.setText(model.getStart() + " - " + model.getEnd());
            }
            else {
                labelYearCompany.setText(model.getStart() + " - saat ini");
            }
        }
    }

}
