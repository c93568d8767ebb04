/*
 * Fills a BaseAdapter with job feed cards. getView inflates item_card only when no row is offered
 * for reuse, keeps its child views in a ViewHolder stored as the row's tag, then copies each
 * UserFeed field into them. Missing text fields are blanked, the salary is built from optional
 * bounds, the company logo is loaded with Picasso, and the card background is picked from a fixed
 * table of colour keys. Tapping the detail icon opens DetailJobCardActivity for the item's vacancy
 * id.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvezo.parowaktu.R;
import com.calvezo.parowaktu.model.professional.feed.UserFeed;
import com.calvezo.parowaktu.pro.DetailJobCardActivity;
import com.calvezo.parowaktu.utility.Constanta;
import com.calvezo.parowaktu.utility.Helper;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AdapterUserFeed extends  BaseAdapter{

    private List<UserFeed> data;
    private Activity activity;

    public AdapterUserFeed(Activity activity, List<UserFeed> data) {
        this.data = data;
        this.activity = activity;
    }

    /**
     * The list is used directly, so it must not be null; getCount and getItem both call it without
     * a check.
     */
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public UserFeed getItem(int i) {
        return data.get(i);
    }

    /**
     * The position doubles as the id, so ids do not stay stable when the list changes.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder = null;

        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A null view means no row is available for reuse; otherwise the row was built here
        // earlier and already carries a ViewHolder as its tag.
        if (view == null) {
            view = inflater
                    .inflate(R.layout.item_card, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Each text field is written on every call, with the empty string when the value is null,
        // because a reused row would otherwise keep text from the item it showed before.
        if (getItem(i).getCategory() != null) {
            holder.jobCategory.setText(getItem(i).getCategory());
        } else {
            holder.jobCategory.setText("");
        }

        if (getItem(i).getCompanyName() != null) {
            holder.companyName.setText(getItem(i).getCompanyName());
        } else {
            holder.companyName.setText("");
        }

        if (getItem(i).getPositionName() != null) {
            holder.jobPosition.setText(getItem(i).getPositionName());
        } else {
            holder.jobPosition.setText("");
        }

        if (getItem(i).getCity() != null) {
            holder.jobLocation.setText(getItem(i).getCity());
        } else {
            holder.jobLocation.setText("");
        }

        String salaryMin = getItem(i).getSalaryMin();
        String salaryMax = getItem(i).getSalaryMax();

        // Each bound is optional and is added in order: both give "Rp a - Rp b", only the minimum
        // gives "Rp a", only the maximum gives " - Rp b", and neither leaves the text empty, where
        // a and b are the Helper.numberFormat results.
        String salary = "";
        if (salaryMin != null) {
            salary = "Rp " + Helper.numberFormat(salaryMin);
        }
        if(salaryMax != null){
            salary = salary + " - " + "Rp " + Helper.numberFormat(salaryMax);
        }

        holder.jobSalaryRange.setText(salary);

        if (getItem(i).getDescription() != null) {
            holder.jobDescription.setText(getItem(i).getDescription());
        } else {
            holder.jobDescription.setText("");
        }

        // Picasso loads the image asynchronously into the avatar and shows icon_pro_account if the
        // load fails.
        String imgURL = Constanta.BASE_PATH_IMAGE_COMPANY +  getItem(i).getImage();
        if (! imgURL .equalsIgnoreCase("") ){
            Picasso.get().load(imgURL).error(R.mipmap.icon_pro_account).into(holder.avatar);
        }

        // A new listener replaces the old one on each bind, so a reused row opens the item at its
        // current position; isHidePhoneMail is false here, while the match list passes true.
        holder.showDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, DetailJobCardActivity.class);
                intent.putExtra("idJob", getItem(i).getVacancyId());
                intent.putExtra("isHidePhoneMail",false);
                activity.startActivity(intent);
            }
        });


        // The color is compared case-insensitively against CARD_BG_COLOR entries 0 to 9 in order,
        // and the first match wins. A null color or one matching none shows the layout's plain #546E7A.
        holder.cardBackground.setBackgroundColor(0xFF546E7A);
        // Because rows are reused, the plain colour set just above is needed so that an item whose
        // colour matches no entry does not keep the pattern of an earlier item.
        if (getItem(i).getBgColor() != null){
            String bgColor = getItem(i).getBgColor();
            if(bgColor.equalsIgnoreCase(Constanta.CARD_BG_COLOR[0] )) {
                holder.cardBackground.setBackground(view.getResources().getDrawable(R.drawable.pattern_bg_black));
            }
            else if(bgColor.equalsIgnoreCase(Constanta.CARD_BG_COLOR[1] )) {
                holder.cardBackground.setBackground(view.getResources().getDrawable(R.drawable.pattern_bg_blue));
            }
            else if(bgColor.equalsIgnoreCase(Constanta.CARD_BG_COLOR[2] )) {
                holder.cardBackground.setBackground(view.getResources().getDrawable(R.drawable.pattern_bg_bluesky));
            }
            else if(bgColor.equalsIgnoreCase(Constanta.CARD_BG_COLOR[3] )) {
                holder.cardBackground.setBackground(view.getResources().getDrawable(R.drawable.pattern_bg_darkblue));
            }
            else if(bgColor.equalsIgnoreCase(Constanta.CARD_BG_COLOR[4] )) {
                holder.cardBackground.setBackground(view.getResources().getDrawable(R.drawable.pattern_bg_darkgreen));
            }
            else if(bgColor.equalsIgnoreCase(Constanta.CARD_BG_COLOR[5] )) {
                holder.cardBackground.setBackground(view.getResources().getDrawable(R.drawable.pattern_bg_green));
            }
            else if(bgColor.equalsIgnoreCase(Constanta.CARD_BG_COLOR[6] )) {
                holder.cardBackground.setBackground(view.getResources().getDrawable(R.drawable.pattern_bg_pink));
            }
            else if(bgColor.equalsIgnoreCase(Constanta.CARD_BG_COLOR[7] )) {
                holder.cardBackground.setBackground(view.getResources().getDrawable(R.drawable.pattern_bg_semi_yellow));
            }
            else if(bgColor.equalsIgnoreCase(Constanta.CARD_BG_COLOR[8] )) {
                holder.cardBackground.setBackground(view.getResources().getDrawable(R.drawable.pattern_bg_violet));
            }
            else if(bgColor.equalsIgnoreCase(Constanta.CARD_BG_COLOR[9] )) {
                holder.cardBackground.setBackground(view.getResources().getDrawable(R.drawable.pattern_bg_yellow));
            }
        }

        return view;
    }

    /**
     * Holds the card's child views so that findViewById runs once per inflated row instead of on
     * every getView call.
     */
    private class ViewHolder{
        private ImageView avatar,showDetail;
        private TextView jobCategory,companyName,jobPosition,jobLocation,jobSalaryRange,jobDescription;
        private LinearLayout cardBackground;

        public ViewHolder(View view) {
            avatar = (ImageView) view.findViewById(R.id.avatar);
            jobCategory = (TextView) view.findViewById(R.id.jobCategory);
            companyName = (TextView) view.findViewById(R.id.companyName);
            jobPosition = (TextView) view.findViewById(R.id.jobPosition);
            jobLocation = (TextView) view.findViewById(R.id.jobLocation);
            jobSalaryRange = (TextView) view.findViewById(R.id.jobSalaryRange);
            jobDescription = (TextView) view.findViewById(R.id.jobDescription);
            showDetail = (ImageView) view.findViewById(R.id.showDetail);
            cardBackground = (LinearLayout) view.findViewById(R.id.cardBackground);
        }
    }
}
