/*
 * Shows the applicant's education as a vertical list with a back button that only closes the
 * screen. Nothing is fetched or saved here; every row comes from the shared static model, which
 * has to be filled before the activity starts.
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
import com.calvezo.parowaktu.adapter.AdapterEducationList;
import com.calvezo.parowaktu.utility.Constanta;

/**
 * Read-only list of the applicant's education, as stored in Constanta.TEMP_EDUCATION_MODEL by
 * DetailApplicantCardActivity.
 */
public class ApplicantDetailEducationActivity extends Activity {

    /**
     * The activity itself, used as the context for the layout manager and the adapter.
     */
    private Context mContext = this;
    private ImageView btnBack;
    private RecyclerView recyclerView;
    private AdapterEducationList adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applicant_detail_education);
        btnBack = (ImageView) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Vertical and not reversed, so rows appear top to bottom in the model's order.
        LinearLayoutManager llm = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        recyclerView = (RecyclerView) findViewById(R.id.applicantEducationRecyclerView);
        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);

        // The static model is read only once, here in onCreate, so a value stored after the screen
        // opens is not picked up on its own.
        adapter = new AdapterEducationList(mContext, Constanta.TEMP_EDUCATION_MODEL, true);
        recyclerView.setAdapter(adapter);
    }
}
