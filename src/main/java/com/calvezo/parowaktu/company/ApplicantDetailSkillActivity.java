/*
 * Shows the applicant's skills as a vertical list with a back button that only closes the screen.
 * The shared static string is split into entries by Helper.convertToStringArray and handed to the
 * adapter. Nothing is requested or saved here, and the value is read once, during onCreate.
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
import com.calvezo.parowaktu.adapter.AdapterSkillList2;
import com.calvezo.parowaktu.utility.Constanta;
import com.calvezo.parowaktu.utility.Helper;

import java.util.ArrayList;
import java.util.List;

/**
 * Read-only list of the applicant's skills, from the joined value DetailApplicantCardActivity
 * stored in Constanta.TEMP_APPLICANT_SKILLSET.
 */
public class ApplicantDetailSkillActivity extends Activity {

    /**
     * The activity itself, passed as context to the layout manager and adapter.
     */
    private Context mContext = this;
    private ImageView btnBack;
    private RecyclerView recyclerView;
    private AdapterSkillList2 adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applicant_detail_skill);
        btnBack = (ImageView) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Vertical and not reversed, so skills show top to bottom in list order.
        LinearLayoutManager llm = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        recyclerView = (RecyclerView) findViewById(R.id.applicantSkillRecyclerView);
        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);

        // The skills come as one joined value; an empty value shows an empty list.
        List<String> skills = new ArrayList<>();
        // The static string must not be null when the screen opens, since length() is called on it
        // without a check.
        if (Constanta.TEMP_APPLICANT_SKILLSET.length() > 0) {
            skills = Helper.convertToStringArray(Constanta.TEMP_APPLICANT_SKILLSET);
        }
        // Gets either the empty list or the converted one, never null from here.
        adapter = new AdapterSkillList2(mContext, skills);
        recyclerView.setAdapter(adapter);
    }
}
