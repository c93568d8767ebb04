/*
 * Shows the applicant's work experience as a vertical list with a back button that only closes the
 * screen. No request is made here; the rows come entirely from the shared static model, which must
 * be set before this activity is started.
 */
package com.calvezo.parowaktu.company;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.calvezo.parowaktu.R;
import com.calvezo.parowaktu.adapter.AdapterExperienceList;
import com.calvezo.parowaktu.utility.Constanta;

/**
 * Read-only list of the applicant's work experience, as stored in Constanta.TEMP_EXPERIENCE_MODEL
 * by DetailApplicantCardActivity.
 */
public class ApplicantDetailExperienceActivity extends Activity {

    /**
     * The activity itself, passed as context to the layout manager and adapter.
     */
    private Context mContext = this;
    private ImageView btnBack;
    private RecyclerView recyclerView;
    private AdapterExperienceList adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applicant_detail_experience);
        btnBack = (ImageView) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Vertical and not reversed, so entries show in the model's own order from the top.
        LinearLayoutManager llm = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        recyclerView = (RecyclerView) findViewById(R.id.applicantExperienceRecyclerView);
        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);

        // The static model is read once at creation, so this list reflects whatever was stored
        // before the screen opened.
        adapter = new AdapterExperienceList(mContext, Constanta.TEMP_EXPERIENCE_MODEL, true);
        recyclerView.setAdapter(adapter);
    }
}
