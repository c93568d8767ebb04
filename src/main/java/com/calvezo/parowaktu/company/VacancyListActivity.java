/*
 * Lists the company's vacancies, preferring the copy cached in SessionManager and falling back to
 * the API. onCreate shows the cache through loadVacancy, which fetches only when the cache is
 * empty. onResume fetches on every resume, the first one included, so a list changed in
 * AddNewVacancyActivity, opened by the add button, is refreshed on return. A fetched non-empty
 * list is saved to the cache and then shown through loadVacancy, while an empty or missing one
 * clears both the cache and the list.
 */
package com.calvezo.parowaktu.company;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.calvezo.parowaktu.R;
import com.calvezo.parowaktu.adapter.AdapterVacancyList;
import com.calvezo.parowaktu.model.company.vacancy.DataVacancy;
import com.calvezo.parowaktu.model.company.vacancy.Vacancy;
import com.calvezo.parowaktu.utility.APIUtilities;
import com.calvezo.parowaktu.utility.BaseAPIServices;
import com.calvezo.parowaktu.utility.ProgressLoading;
import com.calvezo.parowaktu.utility.SessionManager;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VacancyListActivity extends Activity {
    private Context mContext = VacancyListActivity.this;
    private BaseAPIServices mApiService;
    private ImageView btnBack;
    private ImageView btnAdd;
    private RecyclerView recyclerView;
    /**
     * Rebuilt rather than updated each time the cached list is shown.
     */
    private AdapterVacancyList adapterVacancyList;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vacancy_list);

        btnBack = (ImageView) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        btnAdd = (ImageView) findViewById(R.id.buttonAdd);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showAddVacancy();
            }
        });

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView = (RecyclerView) findViewById(R.id.listVacancyRecyclerView);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(50);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(ViewGroup.DRAWING_CACHE_QUALITY_HIGH);

        loadVacancy(true);
    }

    /**
     * show only matters when the cache is empty and a fetch starts, where it decides whether the
     * loading dialog appears. With an empty cache on first start, both this call and onResume send
     * a request.
     */
    private void loadVacancy(boolean show) {
        List<Vacancy> vacancyList = SessionManager.getVacancyList(mContext);
        if (vacancyList.size() > 0) {
            adapterVacancyList = new AdapterVacancyList(mContext, vacancyList);
            adapterVacancyList.notifyDataSetChanged();
            recyclerView.setAdapter(adapterVacancyList);
        } else {
            getVacancyList(show);
        }
    }

    /**
     * The dialog is built on every call but shown only when show is true; both callbacks dismiss
     * it only if it is showing.
     */
    private void getVacancyList(boolean show) {
        final ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoading(mContext, getString(R.string.label_loading));
        if (show) {
            progressDialog.show();
        }
        mApiService = APIUtilities.getAPIServiceMain();
        Call<DataVacancy> vacancyListCall = mApiService.getVacancyList(APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(mContext)));
        vacancyListCall.enqueue(new Callback<DataVacancy>() {
            @Override
            public void onResponse(Call<DataVacancy> call, Response<DataVacancy> response) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Replies that fail the status check, or whose body code is not 200, are dropped
                // without a message and leave the current list in place.
                if (response.isSuccessful() && response.code() == 200) {
                    if (response.body().getCode().equalsIgnoreCase("200")) {
                        if (response.body().getData() != null && !response.body().getData().isEmpty()) {
                            //do save list
                            SessionManager.setVacancyList(mContext, response.body());
                            // After saving, loadVacancy reads the cache back and, when it is
                            // non-empty, shows it in a new adapter instead of fetching again.
                            loadVacancy(false);
                        } else {
                            // No vacancy (no data or an empty list, which loadVacancy would fetch
                            // again without end): the cache and the list drop the deleted ones.
                            SessionManager.setVacancyList(mContext, null);
                            recyclerView.setAdapter(null);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<DataVacancy> call, Throwable t) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (mContext != null) {
                    // A network failure shows a toast with the error but keeps whatever list was
                    // shown.
                    Toast.makeText(mContext, getString(R.string.label_failure_get_data) + "\nError : " +
                            t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void showAddVacancy() {
        Intent intent = new Intent(mContext, AddNewVacancyActivity.class);
        startActivity(intent);
    }

    /**
     * Refetches on every resume with a visible loading dialog, replacing the cache with the
     * server's list.
     */
    protected void onResume() {
        getVacancyList(true);
        super.onResume();
    }
}
