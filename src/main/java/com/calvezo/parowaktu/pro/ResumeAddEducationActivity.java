/*
 * Collects one education entry from a form (name, majority, start and end year, a present flag and
 * a level), validates it, and posts it to the server. If the server accepts it, the screen reloads
 * the full education list, stores it in the JSON cache and closes. Control runs from the save
 * button to addEducation, which validates, then to postEducation, which sends the form, then to
 * getEducationList, which refreshes the cache. The three spinner listeners write selectedStart,
 * selectedEnd and selectedLevel, which postEducation later reads.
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
import com.calvezo.parowaktu.adapter.AdapterEducationYear;
import com.calvezo.parowaktu.adapter.AdapterSelectEducationLevel;
import com.calvezo.parowaktu.model.common.CommonResponse;
import com.calvezo.parowaktu.model.education.DataEducation;
import com.calvezo.parowaktu.utility.APIUtilities;
import com.calvezo.parowaktu.utility.BaseAPIServices;
import com.calvezo.parowaktu.utility.JsonCache;
import com.calvezo.parowaktu.utility.ProgressLoading;
import com.calvezo.parowaktu.utility.SessionManager;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResumeAddEducationActivity extends Activity {

    private Context mContext;
    private BaseAPIServices mApiService;

    private ImageView btnBack;
    private TextView btnEdit;

    private EditText inputName, inputMajority;
    private TextView hintName, hintMajority;

    private Spinner spnStart, spnEnd, spnLevel;
    private CheckBox checkPresent;
    private AdapterEducationYear adapterStart, adapterEnd;
    private AdapterSelectEducationLevel adapterLevel;

    /**
     * Text of each spinner's current row, or "" when its hint row is chosen; postEducation calls
     * toString on all three, so each must have been set by its listener before a save reaches it.
     */
    private CharSequence selectedStart, selectedEnd, selectedLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume_add_education);

        // Kept as a field so the Retrofit callbacks can pass a context to Toast, the cache and the
        // session token lookup.
        mContext = this;

        btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without sending anything; typed values are discarded.
                finish();
            }
        });

        btnEdit = findViewById(R.id.btnEdit);
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addEducation();
            }
        });

        inputName = findViewById(R.id.inputName);
        inputMajority = findViewById(R.id.inputMajority);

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
        // Built with the start-year hint text, which is the row the listener above maps to "".
        adapterStart = new AdapterEducationYear(mContext, getResources().getString(R.string.label_hint_education_start));
        spnStart.setAdapter(adapterStart);

        spnEnd = findViewById(R.id.spnEnd);
        spnEnd.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same rule as the start spinner: row 0 clears selectedEnd to "".
                if (parent.getSelectedItemPosition() == 0) selectedEnd = "";
                else selectedEnd = parent.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        adapterEnd = new AdapterEducationYear(mContext, getResources().getString(R.string.label_hint_education_end));
        spnEnd.setAdapter(adapterEnd);

        spnLevel = findViewById(R.id.spnLevel);
        spnLevel.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (parent.getSelectedItemPosition() == 0) selectedLevel = "";
                else selectedLevel = parent.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Unlike the year adapters, this one gets no hint string here, yet its listener still
        // treats row 0 as no selection.
        adapterLevel = new AdapterSelectEducationLevel(mContext);
        spnLevel.setAdapter(adapterLevel);

        checkPresent = findViewById(R.id.checkPresent);

        hintName = findViewById(R.id.hintName);
        hintMajority = findViewById(R.id.hintMajority);
    }

    /**
     * Checks the fields in a fixed order (name, then majority, then level) and reports only the
     * first one that fails. For example, if the name is "  " it trims to empty, so the name hint
     * is shown and the majority hint is hidden, even when majority is also empty.
     */
    private void addEducation() {
        String choiceName = inputName.getText().toString().trim();
        String choiceMajority = inputMajority.getText().toString().trim();
        if (choiceName.length() == 0) {
            hintName.setVisibility(View.VISIBLE);
            hintMajority.setVisibility(View.GONE);
        } else if (choiceMajority.length() == 0) {
            hintName.setVisibility(View.GONE);
            hintMajority.setVisibility(View.VISIBLE);
        } else {
            // A missing level is reported with a toast instead of an inline hint, and both hint
            // views keep whatever visibility they had.
            if (selectedLevel == null || selectedLevel.length() == 0) {
                Toast.makeText(mContext, getResources().getString(R.string.label_education_level_not_selected), Toast.LENGTH_SHORT).show();
            } else {
                hintName.setVisibility(View.GONE);
                hintMajority.setVisibility(View.GONE);
                postEducation();
            }
        }
    }

    /**
     * Reads and trims the text fields again instead of reusing the values checked in addEducation.
     * The start and end years are not validated, so either may be sent as "" when its hint row is
     * selected.
     */
    private void postEducation() {
        String educationName = inputName.getText().toString().trim();
        String educationMajority = inputMajority.getText().toString().trim();
        String educationStart = selectedStart.toString();
        String educationEnd = selectedEnd.toString();
        String educationCurrent;
        // The server receives the checkbox state as the string "1" or "0".
        if (checkPresent.isChecked()) educationCurrent = "1";
        else educationCurrent = "0";
        String educationLevel = selectedLevel.toString();
        // An empty value is always sent for the other-level parameter.
        String otherLevel = "";

        final Map<String, String> params = APIUtilities.createEditEducation(educationName, educationMajority, educationStart, educationEnd, educationCurrent, educationLevel, otherLevel);
        // A non-cancelable dialog is shown for the length of the request, and each callback
        // dismisses it before doing anything else.
        final ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoading(mContext, getString(R.string.label_loading));
        progressDialog.show();
        mApiService = APIUtilities.getAPIServiceMain();
        // Headers are built from the token stored in the session; the request runs asynchronously
        // and its callbacks run later.
        mApiService.postEducation(APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(mContext)), params).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                // Success needs two checks: HTTP 200 and a body code equal to "200"
                // (case-insensitive). For example, HTTP 200 with body code "409" shows a toast of
                // the body message followed by " [409]".
                if (response.isSuccessful() && response.code() == 200) {
                    if (response.body().getCode().equalsIgnoreCase("200")) {
                        // A new dialog opens for the refresh; the previous one has already been
                        // dismissed above.
                        getEducationList();
                    } else {
                        if (mContext != null)
                            Toast.makeText(mContext, response.body().getMessage() + " [" + response.body().getCode() + "]", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // For a non-2xx response, the toast shows the raw "message" response header,
                    // or "-" when the header is absent.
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
     * Fetches the whole education list after a save and replaces the cached copy with it. The
     * screen finishes only when the body code is "200" and data is non-null. In every other
     * successful-HTTP case the dialog just closes and the form stays open with no message.
     */
    private void getEducationList() {
        final ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoading(mContext, getString(R.string.label_loading));
        progressDialog.show();
        mApiService = APIUtilities.getAPIServiceMain();
        mApiService.getEducationList(APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(mContext))).enqueue(new Callback<DataEducation>() {
            @Override
            public void onResponse(Call<DataEducation> call, Response<DataEducation> response) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                if (response.isSuccessful() && response.code() == 200) {
                    if (response.body().getCode().equalsIgnoreCase("200")) {
                        if (response.body().getData() != null) {
                            // The cache is written before finish, so the stored list already
                            // includes the new entry when this screen closes.
                            JsonCache.setMasterEducation(mContext, response.body());

                            finish();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<DataEducation> call, Throwable t) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                // A network or parsing failure shows the exception message and leaves the form
                // open, even though the entry may already have been saved.
                if (mContext != null)
                    Toast.makeText(mContext, getString(R.string.label_failure_get_data) + "\nError : " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
