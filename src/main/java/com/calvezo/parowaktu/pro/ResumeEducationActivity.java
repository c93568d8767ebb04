/*
 * Lists the user's education entries, taking them from the JSON cache and going to the server only
 * when the cache holds none. onCreate wires the back and add buttons, sets up a vertical list and
 * calls loadEducation, which onResume calls again each time the screen comes to the front.
 * getEducationList fetches the entries, stores them in the cache and then calls loadEducation to
 * render them. deleteEducation removes one entry on the server and then refetches through
 * getEducationList, so after a delete the list is rebuilt from server data rather than edited in
 * place.
 */
package com.calvezo.parowaktu.pro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.calvezo.parowaktu.R;
import com.calvezo.parowaktu.adapter.AdapterEducationList;
import com.calvezo.parowaktu.model.common.CommonResponse;
import com.calvezo.parowaktu.model.education.DataEducation;
import com.calvezo.parowaktu.model.education.Education;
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

public class ResumeEducationActivity extends Activity {

  /**
   * Set to the activity itself in the constructor, so it already holds a value when onCreate and
   * the network callbacks use it.
   */
  private Context mContext;
  private ImageView btnBack;
  private ImageView btnAdd;
  private RecyclerView recyclerView;
  private AdapterEducationList adapterEducationList;
  /**
   * Reassigned from APIUtilities at the start of every request; nothing reads it before the method
   * that sets it.
   */
  private BaseAPIServices mApiService;

  public ResumeEducationActivity() {
    mContext = this;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_resume_education);
    btnBack = (ImageView) findViewById(R.id.btnBack);
    btnBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });
    btnAdd = (ImageView) findViewById(R.id.btnAdd);
    btnAdd.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        showAddEducation();
      }
    });

    LinearLayoutManager llm = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
    recyclerView = (RecyclerView) findViewById(R.id.resumeEducationRecyclerView);
    recyclerView.setLayoutManager(llm);
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    // Tells the RecyclerView that adapter changes do not change its own size, so it can skip
    // measuring itself again for them.
    recyclerView.setHasFixedSize(true);
    // Keeps up to 50 off-screen rows before they are recycled.
    recyclerView.setItemViewCacheSize(50);
    recyclerView.setDrawingCacheEnabled(true);
    recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

    loadEducation();
  }

  /**
   * The cache wins: a single cached entry means no network call. An empty list falls through to
   * getEducationList, whose success path calls back here to render a fresh cache that has entries.
   */
  private void loadEducation() {
    List<Education> educationList = JsonCache.getMasterEducation(mContext);
    if (educationList.size() > 0) {
      // Example: a cache with three entries gives three rows and no request at all.
      adapterEducationList = new AdapterEducationList(mContext, educationList, false);
      // Hands the adapter this activity; apart from the lifecycle methods, deleteEducation is the
      // only public method here.
      adapterEducationList
          .setResumeEducationActivityCallback(ResumeEducationActivity.this);
      adapterEducationList.notifyDataSetChanged();
      recyclerView.setAdapter(adapterEducationList);
      return;
    }

    getEducationList();
  }

  private void getEducationList() {
    // Non-cancelable, so the user cannot dismiss it while the request runs; each callback
    // dismisses it first, guarded by isShowing.
    ProgressDialog progressDialog =
        ProgressLoading.generateNonCancelableLoading(mContext,
            getString(R.string.label_loading));
    progressDialog.show();
    mApiService = APIUtilities.getAPIServiceMain();
    // Built on each call from the token SessionManager holds, so a changed token is picked up by
    // the next request.
    Map<String, String> headers = APIUtilities
        .generateHeaderComplete(SessionManager.getTokenValue(mContext));
    Call<DataEducation> apiCall = mApiService.getEducationList(headers);
    apiCall.enqueue(new Callback<DataEducation>() {
      @Override
      public void onResponse(Call<DataEducation> call, Response<DataEducation> response) {
        if (progressDialog.isShowing()) {
          progressDialog.dismiss();
        }

        // Three checks must all pass: a 2xx response, a status of exactly 200, and a body code of
        // "200" in any letter case. Anything else, including a 204 or a null data field, leaves
        // the list unchanged and shows no message.
        if (response.isSuccessful()) {
          if (response.code() == 200) {
            if (response.body().getCode().equalsIgnoreCase("200")) {
              if (response.body().getData() != null) {
                DataEducation item = response.body();
                // Written before rendering because loadEducation reads only the cache. Example:
                // the server returns two entries; they are cached, loadEducation finds size 2 and
                // builds the adapter without another request.
                JsonCache.setMasterEducation(mContext, item);
                // An empty list shows no rows; loading it would fetch it again, without end.
                if (item.getData().isEmpty()) recyclerView.setAdapter(null); else loadEducation();
              }
            }
          }
        }
      }

      @Override
      public void onFailure(Call<DataEducation> call, Throwable t) {
        if (progressDialog.isShowing()) {
          progressDialog.dismiss();
        }
        if (mContext != null) {
          Toast
              .makeText(mContext,
                  getString(R.string.label_failure_get_data) + "\nError : "
                      + t.getMessage(),
                  Toast.LENGTH_SHORT)
              .show();
        }
      }
    });
  }

  /**
   * Nothing is passed to the add screen; when this screen returns to the front, onResume reloads
   * the list from the cache.
   */
  private void showAddEducation() {
    Intent intent = new Intent(mContext, ResumeAddEducationActivity.class);
    startActivity(intent);
  }

  /**
   * Public; it only sends the given id to the delete endpoint with the session headers and keeps
   * no local list to change.
   */
  public void deleteEducation(String educationId) {
    ProgressDialog progressDialog =
        ProgressLoading.generateNonCancelableLoading(mContext,
            mContext.getString(R.string.label_loading));
    progressDialog.show();
    mApiService = APIUtilities.getAPIServiceMain();
    Map<String, String> headers = APIUtilities
        .generateHeaderComplete(SessionManager.getTokenValue(mContext));
    Call<CommonResponse> apiCall = mApiService.deleteEducation(headers, educationId);
    apiCall.enqueue(new Callback<CommonResponse>() {
      @Override
      public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
        if (progressDialog.isShowing()) {
          progressDialog.dismiss();
        }

        if (response.isSuccessful()) {
          if (response.code() == 200) {
            // A body code other than "200" ends here with no message and no refresh; on "200" the
            // refetch shows its own dialog after this one is gone.
            if (response.body().getCode().equalsIgnoreCase("200")) {
              // get latest data...
              getEducationList();
            }
          }
        } else {
          // An unsuccessful status carries its reason in the "message" response header; "-" is
          // shown when that header is absent.
          String error = response.raw().header("message", "-");
          if (mContext != null) {
            Toast
                .makeText(mContext,
                    mContext.getString(R.string.label_something_went_wrong) + " : "
                        + error,
                    Toast.LENGTH_SHORT)
                .show();
          }
        }
      }

      @Override
      public void onFailure(Call<CommonResponse> call, Throwable t) {
        if (progressDialog.isShowing()) {
          progressDialog.dismiss();
        }
        if (mContext != null) {
          Toast
              .makeText(mContext,
                  mContext.getString(R.string.label_failure_get_data) + "\nError : "
                      + t.getMessage(),
                  Toast.LENGTH_SHORT)
              .show();
        }
      }
    });
  }

  @Override
  protected void onResume() {
    // Rebuilds the list from the cache whenever the screen comes to the front, including straight
    // after onCreate on first start.
    loadEducation();
    super.onResume();
  }
}
