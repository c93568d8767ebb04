/*
 * Edits the skills list of the cached professional profile. loadSkills seeds an in-memory list
 * from the cached profile, addSkill appends trimmed input, and the edit button sends the adapter's
 * whole list through updateSkills and postSkills. When the server accepts the update, getProfile
 * refetches the profile, stores it in the JSON cache and then finishes the activity. Until the
 * edit button is pressed, added skills exist only in memory.
 */
package com.calvezo.parowaktu.pro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvezo.parowaktu.R;
import com.calvezo.parowaktu.adapter.AdapterSkillList;
import com.calvezo.parowaktu.model.common.CommonResponse;
import com.calvezo.parowaktu.model.professional.profile.DataUserProfile;
import com.calvezo.parowaktu.model.professional.profile.UserProfile;
import com.calvezo.parowaktu.utility.APIUtilities;
import com.calvezo.parowaktu.utility.BaseAPIServices;
import com.calvezo.parowaktu.utility.Helper;
import com.calvezo.parowaktu.utility.JsonCache;
import com.calvezo.parowaktu.utility.ProgressLoading;
import com.calvezo.parowaktu.utility.SessionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResumeSkillsActivity extends Activity {

  /**
   * Assigned the activity itself in the constructor, so it is set before onCreate and every
   * callback.
   */
  private Context mContext;
  private ImageView btnBack;
  private TextView btnEdit;
  private RecyclerView recyclerView;
  private AdapterSkillList adapterSkillList;
  /**
   * Assigned from APIUtilities at the start of each request method before it is used.
   */
  private BaseAPIServices mApiService;
  private EditText inputName;
  private ImageView addNewSkill;
  /**
   * Empty from the constructor; loadSkills replaces it with a new list when the cached profile has
   * skills, and addSkill appends to whichever list it holds.
   */
  private List<String> skills;

  public ResumeSkillsActivity() {
    mContext = this;
    skills = new ArrayList<>();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_resume_skills);
    btnBack = (ImageView) findViewById(R.id.btnBack);
    btnBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });
    btnEdit = (TextView) findViewById(R.id.btnEdit);
    btnEdit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        updateSkills();
      }
    });
    inputName = (EditText) findViewById(R.id.inputName);
    addNewSkill = (ImageView) findViewById(R.id.addNewSkill);
    addNewSkill.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        addSkill();
      }
    });

    LinearLayoutManager llm = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
    recyclerView = (RecyclerView) findViewById(R.id.resumeSkillRecyclerView);
    recyclerView.setLayoutManager(llm);
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    recyclerView.setHasFixedSize(true);
    // Keeps up to 50 rows off screen before they are recycled.
    recyclerView.setItemViewCacheSize(50);
    recyclerView.setDrawingCacheEnabled(true);
    recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

    loadSkills();
  }

  private void loadSkills() {
    UserProfile userProfile = JsonCache.getProfessionalProfile(mContext);
    if (userProfile != null) {
      // With no cached profile, or an empty skills value, the list stays empty and the screen
      // opens with no rows.
      if (userProfile.getSkills().length() > 0) {
        skills = Helper.convertToStringArray(userProfile.getSkills());
      }
      // Either branch ends by building a new adapter over the current skills list and attaching
      // it.
      adapterSkillList = new AdapterSkillList(mContext, skills);
      adapterSkillList.notifyDataSetChanged();
      recyclerView.setAdapter(adapterSkillList);
    } else {
      adapterSkillList = new AdapterSkillList(mContext, skills);
      adapterSkillList.notifyDataSetChanged();
      recyclerView.setAdapter(adapterSkillList);
    }
  }

  private void addSkill() {
    // Trimmed input; an empty or space-only entry adds nothing and the field keeps its text.
    // Example: " Welding " adds "Welding". The same skill can be added twice, giving two rows.
    String name = inputName.getText().toString().trim();
    if (name.length() > 0) {
      inputName.setText("");
      skills.add(name);
      // The new row appears only because the adapter was built over this same skills list in
      // loadSkills.
      adapterSkillList.notifyDataSetChanged();
    }
  }

  private void updateSkills() {
    // Checks the adapter's row count. With zero rows no request is made and the screen closes.
    if (adapterSkillList.getItemCount() > 0) {
      postSkills();
    } else {
      finish();
    }
  }

  private void postSkills() {
    // The adapter's models, joined into one string by Helper, become the only parameter of the
    // update, so its contents at press time are what the server receives.
    Map<String, String> params =
        APIUtilities.createEditSkills(Helper.convertArrayListToString(adapterSkillList.getModels()));
    ProgressDialog progressDialog =
        ProgressLoading.generateNonCancelableLoading(mContext,
            getString(R.string.label_loading));
    progressDialog.show();
    mApiService = APIUtilities.getAPIServiceMain();
    Map<String, String> headers = APIUtilities
        .generateHeaderComplete(SessionManager.getTokenValue(mContext));
    Call<CommonResponse> apiCall = mApiService.professionalUpdateProfile(headers, params);
    apiCall.enqueue(new Callback<CommonResponse>() {
      @Override
      public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
        if (progressDialog.isShowing()) {
          progressDialog.dismiss();
        }

        // The update counts as saved only after three checks: a 2xx response, status exactly 200,
        // and a body code of "200" in any letter case.
        if (response.isSuccessful()) {
          if (response.code() == 200) {
            if (response.body().getCode().equalsIgnoreCase("200")) {
              // get latest data...
              getProfile(true);
            } else {
              // A rejected body is shown as its message followed by the code in brackets, for
              // example "Invalid data [400]".
              if (mContext != null) {
                Toast
                    .makeText(mContext,
                        response.body().getMessage() + " [" + response.body().getCode() + "]",
                        Toast.LENGTH_SHORT)
                    .show();
              }
            }
          }
        } else {
          // The reason comes from the "message" response header; "-" stands in when the server
          // sends none.
          String error = response.raw().header("message", "-");
          if (mContext != null) {
            Toast
                .makeText(mContext,
                    getString(R.string.label_something_went_wrong)
                        + " : "
                        + error, Toast.LENGTH_SHORT)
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
                  getString(R.string.label_failure_get_data) + "\nError : "
                      + t.getMessage(),
                  Toast.LENGTH_SHORT)
              .show();
        }
      }
    });
  }

  /**
   * Called after the update dialog has been dismissed, so this dialog covers the refetch. When
   * isShowLoading is false it never shows and the isShowing guards skip the dismiss; the one
   * caller passes true.
   */
  private void getProfile(boolean isShowLoading) {
    ProgressDialog progressDialog =
        ProgressLoading.generateNonCancelableLoadingSimple(mContext);
    if (isShowLoading) {
      progressDialog.show();
    }
    mApiService = APIUtilities.getAPIServiceMain();
    Map<String, String> headers = APIUtilities
        .generateHeaderComplete(SessionManager.getTokenValue(mContext));
    Call<DataUserProfile> apiCall = mApiService.getProfessionalProfile(headers);
    apiCall.enqueue(new Callback<DataUserProfile>() {
      @Override
      public void onResponse(Call<DataUserProfile> call, Response<DataUserProfile> response) {
        if (progressDialog.isShowing()) {
          progressDialog.dismiss();
        }

        if (response.isSuccessful()) {
          // Any other body code is dropped silently: no toast, no cache write, and the screen
          // stays open.
          if (response.code() == 200) {
            if (response.body().getCode().equalsIgnoreCase("200")) {
              UserProfile item = response.body().getData();
              // Stored before finishing, so the next time this screen opens, loadSkills reads the
              // saved skills.
              JsonCache.setProfessionalProfile(mContext, item);
              // The activity ends only on a successful refetch; if the refetch fails, the screen
              // stays open.
              showNextScreen();
            }
          }
        } else {
          if (mContext != null) {
            // an unsuccessful response has no body; use the message header
            Toast
                .makeText(mContext, response.raw().header("message", "-"),
                    Toast.LENGTH_SHORT)
                .show();
          }
        }
      }

      @Override
      public void onFailure(Call<DataUserProfile> call, Throwable t) {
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
   * Finishes the activity; the only call comes after the refreshed profile is cached.
   */
  private void showNextScreen() {
    finish();
  }
}
