/*
 * Collects one work-experience entry from a form (name, position, description, start and end year,
 * and a present flag), checks that name and position are filled, and posts it. After the server
 * accepts it, the screen reloads the full experience list into the JSON cache and closes. Control
 * runs from the save button to addExperience, then to postExperience, then to getExperienceList.
 * The two spinner listeners write selectedStart and selectedEnd, which postExperience reads.
 */
package com.calvezo.parowaktu.pro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.calvezo.parowaktu.R;
import com.calvezo.parowaktu.adapter.AdapterExperienceYear;
import com.calvezo.parowaktu.model.common.CommonResponse;
import com.calvezo.parowaktu.model.experience.DataExperience;
import com.calvezo.parowaktu.utility.APIUtilities;
import com.calvezo.parowaktu.utility.BaseAPIServices;
import com.calvezo.parowaktu.utility.JsonCache;
import com.calvezo.parowaktu.utility.ProgressLoading;
import com.calvezo.parowaktu.utility.SessionManager;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResumeAddExperienceActivity extends Activity {

    private Context mContext;
    private BaseAPIServices mApiService;

    private ImageView btnBack;
    private TextView btnEdit;

    /**
     * inputDescription is optional and has no hint view; only name and position are checked.
     */
    private EditText inputName, inputPosition, inputDescription;
    private TextView hintName, hintPosition;

    private Spinner spnStart, spnEnd;
    private CheckBox checkPresent;
    private AdapterExperienceYear adapterStart, adapterEnd;

    /**
     * Holds "" while a spinner's hint row is chosen; postExperience calls toString on both, so
     * each must have been set by its listener first.
     */
    private CharSequence selectedStart, selectedEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume_add_experience);

        mContext = this;

        btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen without sending anything.
                finish();
            }
        });

        btnEdit = findViewById(R.id.btnEdit);
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addExperience();
            }
        });

        inputName = findViewById(R.id.inputName);
        inputPosition = findViewById(R.id.inputPosition);
        inputDescription = findViewById(R.id.inputDescription);

        spnStart = findViewById(R.id.spnStart);
        spnStart.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the hint entry, treated as no selection
                if (parent.getSelectedItemPosition() == 0) selectedStart = "";
                else selectedStart = parent.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The hint text comes from the education start-year string resource, and the listener maps
        // that row to "".
        adapterStart = new AdapterExperienceYear(mContext, getResources().getString(R.string.label_hint_education_start));
        spnStart.setAdapter(adapterStart);

        spnEnd = findViewById(R.id.spnEnd);
        spnEnd.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // As with the start spinner, row 0 stores "" in selectedEnd.
                if (parent.getSelectedItemPosition() == 0) selectedEnd = "";
                else selectedEnd = parent.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The end-year hint also comes from the education string resources.
        adapterEnd = new AdapterExperienceYear(mContext, getResources().getString(R.string.label_hint_education_end));
        spnEnd.setAdapter(adapterEnd);

        checkPresent = findViewById(R.id.checkPresent);

        hintName = findViewById(R.id.hintName);
        hintPosition = findViewById(R.id.hintPosition);
    }

    /**
     * Validates name first, then position, and shows only the first failing hint. Unlike the
     * education form, no spinner choice is required, so blank years can be posted.
     */
    private void addExperience() {
        String choiceName = inputName.getText().toString().trim();
        String choicePosition = inputPosition.getText().toString().trim();
        if (choiceName.length() == 0) {
            hintName.setVisibility(View.VISIBLE);
            hintPosition.setVisibility(View.GONE);
        } else if (choicePosition.length() == 0) {
            hintName.setVisibility(View.GONE);
            hintPosition.setVisibility(View.VISIBLE);
        } else {
            hintName.setVisibility(View.GONE);
            hintPosition.setVisibility(View.GONE);
            postExperience();
        }
    }

    private void postExperience() {
        String expName = inputName.getText().toString().trim();
        String expPosition = inputPosition.getText().toString().trim();
        // These are "" when the hint row is selected; the years are sent without further checks.
        String expStart = selectedStart.toString();
        String expEnd = selectedEnd.toString();
        String expCurrent;
        // The present checkbox is encoded as the string "1" or "0".
        if (checkPresent.isChecked()) expCurrent = "1";
        else expCurrent = "0";
        String expDesc = inputDescription.getText().toString().trim();
        // An empty result parameter is always sent.
        String expResult = "";

        final Map<String, String> params = APIUtilities.createEditExperience(expName, expPosition, expStart, expEnd, expCurrent, expDesc, expResult);
        // The non-cancelable dialog stays up until one of the callbacks dismisses it.
        final ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoading(mContext, getString(R.string.label_loading));
        progressDialog.show();
        mApiService = APIUtilities.getAPIServiceMain();
        mApiService.postExperience(APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(mContext)), params).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                // The entry counts as saved only when the HTTP status is 200 and the body code
                // matches "200" ignoring case. Any other body code is shown as the message
                // followed by the code in brackets.
                if (response.isSuccessful() && response.code() == 200) {
                    if (response.body().getCode().equalsIgnoreCase("200")) {
                        getExperienceList();
                    } else {
                        if (mContext != null)
                            Toast.makeText(mContext, response.body().getMessage() + " [" + response.body().getCode() + "]", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // The toast for a non-2xx response uses the "message" header, or "-" when it
                    // is missing.
                    if (mContext != null)
                        Toast.makeText(mContext, getString(R.string.label_something_went_wrong) + " : " + response.raw().header("message", "-"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                if (mContext != null)
                    Toast.makeText(mContext, getString(R.string.label_failure_get_data) + "\nError : " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reloads all experience entries so the cache matches the server. The screen finishes only
     * when the body code is "200" and data is non-null; otherwise the dialog closes and the form
     * stays open with no message.
     */
    private void getExperienceList() {
        final ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoading(mContext, getString(R.string.label_loading));
        progressDialog.show();
        mApiService = APIUtilities.getAPIServiceMain();
        mApiService.getExperienceList(APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(mContext))).enqueue(new Callback<DataExperience>() {
            @Override
            public void onResponse(Call<DataExperience> call, Response<DataExperience> response) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                if (response.isSuccessful() && response.code() == 200) {
                    if (response.body().getCode().equalsIgnoreCase("200")) {
                        if (response.body().getData() != null) {
                            // Replaces the cached experience master before finishing.
                            JsonCache.setMasterExperience(mContext, response.body());

                            finish();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<DataExperience> call, Throwable t) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                // The failure toast appears even though the entry itself was already posted.
                if (mContext != null)
                    Toast.makeText(mContext, getString(R.string.label_failure_get_data) + "\nError : " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
