/*
 * Edits the language skills of the cached professional profile. loadLanguages seeds an in-memory
 * list from the cached profile, addLanguage appends trimmed input to it, and the edit button sends
 * the adapter's whole list through updateLanguage and postLanguages. A saved update triggers
 * getProfile, which refetches the profile, writes it to the JSON cache and only then closes the
 * screen. Additions change only the list in memory until the edit button is pressed.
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
import com.calvezo.parowaktu.adapter.AdapterLanguageList;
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

public class ResumeLanguageSkillActivity extends Activity {

  /**
   * Set to the activity itself in the constructor, so it holds a value before onCreate and the
   * callbacks run.
   */
  private Context mContext;
  private ImageView btnBack;
  private TextView btnEdit;
  private RecyclerView recyclerView;
  private AdapterLanguageList adapterLanguageList;
  /**
   * Reassigned from APIUtilities before each request; no method reads it without setting it first.
   */
  private BaseAPIServices mApiService;
  private EditText inputName;
  private ImageView addNewLanguage;
  /**
   * Starts empty in the constructor and is replaced, not filled, by loadLanguages when the cached
   * profile has languages; addLanguage appends to whichever list it holds then.
   */
  private List<String> languages;

  public ResumeLanguageSkillActivity() {
    mContext = this;
    languages = new ArrayList<>();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_resume_language_skill);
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
        updateLanguage();
      }
    });
    inputName = (EditText) findViewById(R.id.inputName);
    addNewLanguage = (ImageView) findViewById(R.id.addNewLanguage);
    addNewLanguage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        addLanguage();
      }
    });

    LinearLayoutManager llm = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
    recyclerView = (RecyclerView) findViewById(R.id.resumeLanguageRecyclerView);
    recyclerView.setLayoutManager(llm);
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    recyclerView.setHasFixedSize(true);
    // Keeps up to 50 off-screen rows before they are recycled.
    recyclerView.setItemViewCacheSize(50);
    recyclerView.setDrawingCacheEnabled(true);
    recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

    loadLanguages();
  }

  private void loadLanguages() {
    UserProfile userProfile = JsonCache.getProfessionalProfile(mContext);
    if (userProfile != null) {
      // A missing cached profile or an empty language value leaves the constructor's empty list,
      // so the screen opens with no rows.
      if (userProfile.getLanguageSkills().length() > 0) {
        languages = Helper.convertToStringArray(userProfile.getLanguageSkills());
      }
      // Both branches end the same way: a new adapter over the current list, attached to the view.
      adapterLanguageList = new AdapterLanguageList(mContext, languages);
      adapterLanguageList.notifyDataSetChanged();
      recyclerView.setAdapter(adapterLanguageList);
    } else {
      adapterLanguageList = new AdapterLanguageList(mContext, languages);
      adapterLanguageList.notifyDataSetChanged();
      recyclerView.setAdapter(adapterLanguageList);
    }
  }

  private void addLanguage() {
    // Trimmed, so blank or space-only input is ignored and the field is left as typed. Example: "
    // Spanish " adds "Spanish". Duplicates are not checked, so the same name entered twice gives
    // two rows.
    String name = inputName.getText().toString().trim();
    if (name.length() > 0) {
      inputName.setText("");
      languages.add(name);
      // The new row shows only because the adapter was built over this same languages list in
      // loadLanguages.
      adapterLanguageList.notifyDataSetChanged();
    }
  }

  private void updateLanguage() {
    // Counts the adapter's rows, not the field. With zero rows nothing is sent and the screen just
    // closes.
    if (adapterLanguageList.getItemCount() > 0) {
      postLanguages();
    } else {
      finish();
    }
  }

  private void postLanguages() {
    // The adapter's models are joined into one string by Helper and wrapped into the request
    // parameters, so whatever the adapter holds when the button is pressed is what gets sent.
    Map<String, String> params =
        APIUtilities.createEditLanguageSkills(Helper.convertArrayListToString(adapterLanguageList.getModels()));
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

        // Three checks in turn: a 2xx response, status exactly 200, then a body code of "200" in
        // any letter case.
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
          // The reason comes from the "message" response header, with "-" when it is absent.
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
   * The caller has already dismissed its own dialog, so this one covers the refetch. With
   * isShowLoading false the dialog is never shown and the isShowing checks make dismiss a no-op;
   * the only call passes true.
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
          // A body code other than "200" does nothing here: no toast, no cache write, and the
          // screen stays open.
          if (response.code() == 200) {
            if (response.body().getCode().equalsIgnoreCase("200")) {
              UserProfile item = response.body().getData();
              // Cached before finishing, so loadLanguages on the next visit to this screen reads
              // the saved list.
              JsonCache.setProfessionalProfile(mContext, item);
              // The screen closes only after the refetch succeeds; on any refetch failure it stays
              // open with the entered list.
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
   * Ends the activity; reached only after the refreshed profile has been cached.
   */
  private void showNextScreen() {
    finish();
  }
}
