/*
 * Shows the signed-in user's work experience as a vertical list read from JsonCache.
 * loadExperience draws from the cache when it has entries, and otherwise calls getExperienceList.
 * That method fetches the list with the session token, stores the response in the cache and calls
 * loadExperience again, so drawing always goes through the cache. The add button opens
 * ResumeAddExperienceActivity, and onResume rereads the cache whenever the screen returns.
 * deleteExperience removes one entry on the server and, on success, refetches the list to refresh
 * both cache and screen.
 */
package com.calvezo.parowaktu.pro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.calvezo.parowaktu.R;
import com.calvezo.parowaktu.adapter.AdapterExperienceList;
import com.calvezo.parowaktu.model.common.CommonResponse;
import com.calvezo.parowaktu.model.experience.DataExperience;
import com.calvezo.parowaktu.model.experience.Experience;
import com.calvezo.parowaktu.utility.APIUtilities;
import com.calvezo.parowaktu.utility.BaseAPIServices;
import com.calvezo.parowaktu.utility.JsonCache;
import com.calvezo.parowaktu.utility.ProgressLoading;
import com.calvezo.parowaktu.utility.SessionManager;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResumeWorkExperienceActivity extends Activity {
    /**
     * Holds the activity itself; every dialog, toast, cache read and session lookup below goes
     * through it.
     */
    private Context mContext = this;
    /**
     * Reassigned from APIUtilities on each request rather than set once in onCreate.
     */
    private BaseAPIServices mApiService;

    private AdapterExperienceList adapterExperienceList;
    private RecyclerView recyclerView;

    private ImageView btnBack;
    private ImageView btnAdd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume_work_experience);

        btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnAdd = findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddExperience();
            }
        });

        // Vertical and not reversed, so rows run top to bottom in list order.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView = findViewById(R.id.resumeExperienceRecyclerView);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Tells RecyclerView that adapter changes don't resize the view itself, so it can skip a
        // relayout when items change.
        recyclerView.setHasFixedSize(true);
        // Keeps up to 50 off-screen row views bound, so scrolling back to them needs no rebind.
        recyclerView.setItemViewCacheSize(50);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        loadExperience();
    }

    /**
     * Renders from the cache when it holds at least one entry and falls back to a network fetch
     * otherwise; the fetch then calls back here once the cache is filled.
     */
    private void loadExperience(){
        // size() is called with no null check, so the cache must return a list, empty when nothing
        // is stored.
        List<Experience> experience = JsonCache.getMasterExperience(mContext);
        if (experience.size() > 0){
            adapterExperienceList = new AdapterExperienceList(this, experience, false);
            // Gives the adapter this activity; deleteExperience is the public method here that it
            // can reach.
            adapterExperienceList.setResumeExperienceActivityCallback(ResumeWorkExperienceActivity.this);
            adapterExperienceList.notifyDataSetChanged();
            recyclerView.setAdapter(adapterExperienceList);
        } else {
            getExperienceList();
        }
    }

    /**
     * Fetches with the stored session token and writes the whole response into the cache before
     * drawing, so the screen shows what the cache holds.
     */
    private void getExperienceList() {
        // Non-cancelable, so the list can't be used mid-request; both callbacks dismiss it.
        final ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoading(mContext, getString(R.string.label_loading));
        progressDialog.show();

        mApiService = APIUtilities.getAPIServiceMain();
        Map<String, String> headers = APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(mContext));
        Call<DataExperience> call = mApiService.getExperienceList(headers);
        call.enqueue(new Callback<DataExperience>() {
            @Override
            public void onResponse(@NonNull Call<DataExperience> call, @NonNull Response<DataExperience> response) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // All three checks must pass: HTTP success, status exactly 200 (a 201 or 204 falls
                // through) and a body code of "200" in any case. A failed check is silent: no
                // toast, and the screen keeps what it showed.
                if (response.isSuccessful()){
                    if (response.code() == 200){
                        if (response.body().getCode().equalsIgnoreCase("200")){
                            if (response.body().getData() != null){
                                JsonCache.setMasterExperience(mContext, response.body());
                                // An empty list shows no rows; loading it would fetch it again, without end.
                                if (response.body().getData().isEmpty()) recyclerView.setAdapter(null); else loadExperience();
                            }
                        }
                    }
                }
            }
            @Override
            public void onFailure(@NonNull Call<DataExperience> call, @NonNull Throwable t) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (mContext != null) {
                    // Appends the throwable's message on a new line after the failure label.
                    Toast.makeText(mContext, getString(R.string.label_failure_get_data) + "\nError : " + t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void showAddExperience(){
        startActivity(new Intent(mContext, ResumeAddExperienceActivity.class));
    }

    /**
     * Deletes one entry by id on the server, then refetches the full list. The cache changes only
     * through that refetch, so the row disappears after it, and an emptied list clears the
     * adapter.
     */
    public void deleteExperience(String id){
        final ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoading(mContext, mContext.getString(R.string.label_loading));
        progressDialog.show();

        mApiService = APIUtilities.getAPIServiceMain();
        Map<String, String> headers = APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(mContext));
        Call<CommonResponse> call = mApiService.deleteExperience(headers, id);
        call.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(@NonNull Call<CommonResponse> call, @NonNull Response<CommonResponse> response) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (response.isSuccessful()){
                    // A 2xx other than 200 lands in the else and shows the server's message
                    // header; a 200 whose body code isn't "200" does nothing.
                    if (response.code() == 200){
                        if (response.body().getCode().equalsIgnoreCase("200")){
                            getExperienceList();
                        }
                    } else {
                        if (mContext != null) {
                            // Reads the "message" header of the raw HTTP response, falling back to
                            // "-" when the server sent none.
                            Toast.makeText(mContext, mContext.getString(R.string.label_something_went_wrong) + " : " + response.raw().header("message", "-"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    if (mContext != null) {
                        Toast.makeText(mContext, mContext.getString(R.string.label_something_went_wrong) + " : " + response.raw().header("message", "-"), Toast.LENGTH_SHORT).show();
                    }
                }
            }
            @Override
            public void onFailure(@NonNull Call<CommonResponse> call, @NonNull Throwable t) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (mContext != null) {
                    Toast.makeText(mContext, mContext.getString(R.string.label_failure_get_data) + "\nError : " + t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // Reads the cache each time the screen comes back to the front, such as after the add
        // screen closes, so entries cached meanwhile show up.
        loadExperience();
        super.onResume();
    }
}
