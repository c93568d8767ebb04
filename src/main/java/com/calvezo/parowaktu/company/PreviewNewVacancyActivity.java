/*
 * Fills a preview card from a shared UserFeed. The text fields are copied straight across, the
 * company image is loaded with Picasso, and a salary range text is built from the minimum and the
 * maximum. The card background is picked by matching the feed's colour name. All the work happens
 * once in onCreate through loadData; the back button only closes the activity.
 */
package com.calvezo.parowaktu.company;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvezo.parowaktu.R;
import com.calvezo.parowaktu.model.professional.feed.UserFeed;
import com.calvezo.parowaktu.utility.Constanta;
import com.calvezo.parowaktu.utility.Helper;
import com.squareup.picasso.Picasso;

/**
 * Preview of a vacancy card, read from Constanta.TEMP_USER_FEED. That value must be set before
 * this activity starts; without it the preview closes.
 */
public class PreviewNewVacancyActivity extends Activity {
    private Context mContext;

    private ImageView avatar, showDetail, btnBack;
    private TextView jobCategory, companyName, jobPosition, jobLocation, jobSalaryRange, jobDescription;
    private LinearLayout cardBackground;

    public PreviewNewVacancyActivity() {
        mContext = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_new_vacancy);

        btnBack = (ImageView) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        avatar = (ImageView) findViewById(R.id.avatar);
        jobCategory = (TextView) findViewById(R.id.jobCategory);
        companyName = (TextView) findViewById(R.id.companyName);
        jobPosition = (TextView) findViewById(R.id.jobPosition);
        jobLocation = (TextView) findViewById(R.id.jobLocation);
        jobSalaryRange = (TextView) findViewById(R.id.jobSalaryRange);
        jobDescription = (TextView) findViewById(R.id.jobDescription);
        cardBackground = (LinearLayout)findViewById(R.id.cardBackground) ;
        showDetail = (ImageView) findViewById(R.id.showDetail);

        loadData();
    }

    /**
     * Reads the shared feed once, so any change to Constanta.TEMP_USER_FEED after this point does
     * not reach the screen.
     */
    private void loadData(){
        //region get Selected Vacancy
        UserFeed selected = Constanta.TEMP_USER_FEED;
        //endregion
        // A process that the system restarted has no draft to show: back to the form.
        if(selected == null){
            finish();
            return;
        }

        //load image & handling when broken thumbnail
        String thumbnail = "";
        // The URL is the company image base path plus the feed's image name; if the load fails,
        // Picasso shows the account icon in its place.
        thumbnail = Constanta.BASE_PATH_IMAGE_COMPANY+selected.getImage();
        if(!thumbnail.equalsIgnoreCase("")) {
            Picasso.get().load(thumbnail).error(R.mipmap.icon_pro_account).into(avatar);
        }

        jobCategory.setText(selected.getCategory());
        companyName.setText(selected.getCompanyName());
        jobPosition.setText(selected.getPositionName());
        jobLocation.setText(selected.getCity());
        // Each bound is added only when present, and both are formatted by Helper.numberFormat.
        // Both give "Rp min - Rp max", only the minimum gives "Rp min", only the maximum gives " -
        // Rp max", and neither leaves the text empty.
        String salaryRange = "";
        String salaryMin = selected.getSalaryMin();
        String salaryMax = selected.getSalaryMax();
        if(salaryMin != null){
            salaryRange = "Rp "+ Helper.numberFormat(salaryMin);
        }
        if(salaryMax != null){
            salaryRange += " - Rp "+ Helper.numberFormat(salaryMax);
        }
        jobSalaryRange.setText(salaryRange);
        jobDescription.setText(selected.getDescription());

        // The colour name is compared, ignoring case, with the ten entries of
        // Constanta.CARD_BG_COLOR in order, and entry i selects the i-th pattern drawable below. A
        // null or unmatched name keeps the layout's own background.
        if (selected.getBgColor() != null) {
            String bgColor = selected.getBgColor();
            if (bgColor.equalsIgnoreCase(Constanta.CARD_BG_COLOR[0])) {
                cardBackground.setBackground(getResources().getDrawable(R.drawable.pattern_bg_black));
            } else if (bgColor.equalsIgnoreCase(Constanta.CARD_BG_COLOR[1])) {
                cardBackground.setBackground(getResources().getDrawable(R.drawable.pattern_bg_blue));
            } else if (bgColor.equalsIgnoreCase(Constanta.CARD_BG_COLOR[2])) {
                cardBackground.setBackground(getResources().getDrawable(R.drawable.pattern_bg_bluesky));
            } else if (bgColor.equalsIgnoreCase(Constanta.CARD_BG_COLOR[3])) {
                cardBackground.setBackground(getResources().getDrawable(R.drawable.pattern_bg_darkblue));
            } else if (bgColor.equalsIgnoreCase(Constanta.CARD_BG_COLOR[4])) {
                cardBackground.setBackground(getResources().getDrawable(R.drawable.pattern_bg_darkgreen));
            } else if (bgColor.equalsIgnoreCase(Constanta.CARD_BG_COLOR[5])) {
                cardBackground.setBackground(getResources().getDrawable(R.drawable.pattern_bg_green));
            } else if (bgColor.equalsIgnoreCase(Constanta.CARD_BG_COLOR[6])) {
                cardBackground.setBackground(getResources().getDrawable(R.drawable.pattern_bg_pink));
            } else if (bgColor.equalsIgnoreCase(Constanta.CARD_BG_COLOR[7])) {
                cardBackground.setBackground(getResources().getDrawable(R.drawable.pattern_bg_semi_yellow));
            } else if (bgColor.equalsIgnoreCase(Constanta.CARD_BG_COLOR[8])) {
                cardBackground.setBackground(getResources().getDrawable(R.drawable.pattern_bg_violet));
            } else if (bgColor.equalsIgnoreCase(Constanta.CARD_BG_COLOR[9])) {
                cardBackground.setBackground(getResources().getDrawable(R.drawable.pattern_bg_yellow));
            }
        }
    }
}
