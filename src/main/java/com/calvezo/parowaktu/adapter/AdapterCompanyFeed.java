/*
 * Binds a list of CompanyFeed records to professional cards for a list widget. getView inflates a
 * row or reuses one and caches its child views in a ViewHolder stored as the row tag. It then
 * fills name, experience, about, a gender-and-salary line and a Picasso-loaded photo, and wires a
 * detail button. A tap on that button hands the record to DetailApplicantCardActivity through the
 * static Constanta.TEMP_COMPANY_FEED as well as intent extras, so that field is set before the
 * activity starts.
 */
package com.calvezo.parowaktu.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvezo.parowaktu.R;
import com.calvezo.parowaktu.company.DetailApplicantCardActivity;
import com.calvezo.parowaktu.model.company.feed.CompanyFeed;
import com.calvezo.parowaktu.utility.Constanta;
import com.calvezo.parowaktu.utility.Helper;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AdapterCompanyFeed extends BaseAdapter {

    private Activity activity;
    /**
     * The adapter keeps the caller's list reference and reads it on each call, so later changes to
     * that list appear after the widget refreshes.
     */
    private List<CompanyFeed> data;

    public AdapterCompanyFeed(Activity activity, List<CompanyFeed> data) {
        this.data = data;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public CompanyFeed getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so an id follows the slot, not the record, if the
        // list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder viewHolder;
        // A row is inflated only when the widget offers none to recycle. On reuse, the cached
        // ViewHolder avoids repeated findViewById calls.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_card_company, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The job title comes from the shared static Constanta.JOB_POSITION, is the same on every
        // card, and is written only when that string is non-empty.
        if (!Constanta.JOB_POSITION.equalsIgnoreCase("")) {
            viewHolder.jobPosition.setText(Constanta.JOB_POSITION);
        }

        // When a field is null its text is cleared, so a recycled row keeps nothing it showed before.
        if (getItem(position).getFullname() != null) {
            viewHolder.professionalName.setText(getItem(position).getFullname());
        } else {
            viewHolder.professionalName.setText("");
        }

        if (getItem(position).getExperience() != null) {
            viewHolder.professionalPosition.setText(getItem(position).getExperience());
        } else {
            viewHolder.professionalPosition.setText("");
        }

        if (getItem(position).getAbout() != null) {
            viewHolder.professionalShortDesc.setText(getItem(position).getAbout());
        } else {
            viewHolder.professionalShortDesc.setText("");
        }

        // Both parts default to empty. For example, gender "1" with a salary gives the male label,
        // then ", Rp " and the formatted number; with neither field set, the line is just ", ".
        String salary = "";
        if (getItem(position).getSalary() != null) {
            salary = "Rp " + Helper.numberFormat(getItem(position).getSalary());
        }

        String gender = "";
        // Gender codes are strings: "1" selects the male label, "2" the female label, and any
        // other value leaves the gender empty.
        if (getItem(position).getGender() != null) {
            if (getItem(position).getGender().equalsIgnoreCase("1")) {
                gender = convertView.getResources().getString(R.string.label_gender_male);
            } else if (getItem(position).getGender().equalsIgnoreCase("2")) {
                gender = convertView.getResources().getString(R.string.label_gender_female);
            }
        }

        viewHolder.professionalExpectation.setText(gender + ", " + salary);

        // The image file name is appended to a fixed base path. Picasso loads it asynchronously
        // and shows the professional account icon if loading fails.
        String urlImage = Constanta.BASE_PATH_IMAGE_PROFESSIONAL + getItem(position).getImage();
        if (!urlImage.equalsIgnoreCase("")) {
            Picasso.get()
                    .load(urlImage)
                    .error(R.mipmap.icon_pro_account)
                    .into(viewHolder.bgProfile);
        }

        // The listener is attached again on every bind, so a recycled row opens the record now at
        // its position.
        viewHolder.showDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the whole record to the detail screen through shared static state,
                // alongside the id extra.
                Constanta.TEMP_COMPANY_FEED = getItem(position);

                Intent intent = new Intent(activity, DetailApplicantCardActivity.class);
                intent.putExtra("idUser", getItem(position).getId());
                // The match list opens the same screen with "detailOnly" and hides phone and mail;
                // this feed uses "actionDetail" and shows them.
                intent.putExtra("viewType", "actionDetail");
                intent.putExtra("isHidePhoneMail", false);
                activity.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Holds one row's child views, looked up once when the row is inflated.
     */
    private class ViewHolder {

        private ImageView bgProfile, showDetail;
        private TextView jobPosition, professionalName, professionalPosition, professionalExpectation, professionalShortDesc;
        private RelativeLayout cardBackground;

        public ViewHolder(View view) {
            bgProfile = (ImageView) view.findViewById(R.id.bgProfile);
            showDetail = (ImageView) view.findViewById(R.id.showDetail);
            jobPosition = (TextView) view.findViewById(R.id.jobPosition);
            professionalName = (TextView) view.findViewById(R.id.professionalName);
            professionalPosition = (TextView) view.findViewById(R.id.professionalPosition);
            professionalExpectation = (TextView) view.findViewById(R.id.professionalExpectation);
            professionalShortDesc = (TextView) view.findViewById(R.id.professionalShortDesc);
            cardBackground = (RelativeLayout) view.findViewById(R.id.cardBackground);
        }
    }
}
