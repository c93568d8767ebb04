/*
 * Shows the applicant's language skills as a vertical list with a back button that only closes the
 * screen. The shared static string is turned into a list of entries by
 * Helper.convertToStringArray, and that list goes to the adapter. Nothing is fetched or saved
 * here, and the string is read only once, in onCreate.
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
import com.calvezo.parowaktu.adapter.AdapterLanguageList2;
import com.calvezo.parowaktu.utility.Constanta;
import com.calvezo.parowaktu.utility.Helper;

import java.util.ArrayList;
import java.util.List;

/**
 * Read-only list of the applicant's language skills, from the joined value
 * DetailApplicantCardActivity stored in Constanta.TEMP_APPLICANT_LANGUAGE_SKILL.
 */
public class ApplicantDetailLanguageActivity extends Activity {

    /**
     * The activity itself, used as context for the layout manager and the adapter.
     */
    private Context mContext = this;
    private ImageView btnBack;
    private RecyclerView recyclerView;
    private AdapterLanguageList2 adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applicant_detail_language);
        btnBack = (ImageView) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Vertical and not reversed, so entries appear in the order the converted list holds them.
        LinearLayoutManager llm = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        recyclerView = (RecyclerView) findViewById(R.id.applicantLanguageRecyclerView);
        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);

        // The languages come as one joined value; an empty value shows an empty list.
        List<String> languages = new ArrayList<>();
        // The static string must be non-null when this screen starts, because length() is called
        // on it directly.
        if (Constanta.TEMP_APPLICANT_LANGUAGE_SKILL.length() > 0) {
            languages = Helper.convertToStringArray(Constanta.TEMP_APPLICANT_LANGUAGE_SKILL);
        }
        // Receives either the fresh empty list or the converted one, so the adapter is never given
        // null from this method.
        adapter = new AdapterLanguageList2(mContext, languages);
        recyclerView.setAdapter(adapter);
    }
}
