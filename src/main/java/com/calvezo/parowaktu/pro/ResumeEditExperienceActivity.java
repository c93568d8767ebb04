/*
 * Lets the user change one stored work-experience entry and send the change to the server.
 * onCreate takes the entry from Constanta.TEMP_EXPERIENCE and wires the back and save buttons and
 * two year spinners. loadData then fills the form from that entry. A save tap passes through
 * editExperience for local checks and postExperience for the update call. On a good reply,
 * getExperienceList caches the new list with JsonCache and closes the screen. The spinner
 * listeners hold the chosen years in fields that are read when the request is built.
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
import com.calvezo.parowaktu.model.experience.Experience;
import com.calvezo.parowaktu.utility.APIUtilities;
import com.calvezo.parowaktu.utility.BaseAPIServices;
import com.calvezo.parowaktu.utility.Constanta;
import com.calvezo.parowaktu.utility.JsonCache;
import com.calvezo.parowaktu.utility.ProgressLoading;
import com.calvezo.parowaktu.utility.SessionManager;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResumeEditExperienceActivity extends Activity {
    private Context mContext;
    /**
     * Entry being edited; it seeds the form and supplies the id of the record to update.
     */
    private Experience editData;
    private ImageView btnBack;
    private TextView btnEdit;
    private EditText inputName, inputPosition, inputDescription;
    private TextView hintName, hintPosition;
    private Spinner spnStart, spnEnd;

    /**
     * Chosen years as text, written only by the spinner listeners; position 0 is stored as an
     * empty string.
     */
    private CharSequence selectedStart, selectedEnd;
    private AdapterExperienceYear adapterStart, adapterEnd;
    private CheckBox checkPresent;

    private BaseAPIServices mApiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume_edit_experience);
        // Set only here; used for dialogs, toasts and the session token lookup.
        mContext = this;

        // The entry comes from a static slot, not from the intent. With none (the slot is empty
        // after the process was restored) there is nothing to edit, so the screen closes.
        editData = Constanta.TEMP_EXPERIENCE;
        if (editData == null) {
            finish();
            return;
        }

        btnBack = (ImageView) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnEdit = (TextView) findViewById(R.id.btnEdit);
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editExperience();
            }
        });

        inputName = (EditText) findViewById(R.id.inputName);
        inputPosition = (EditText) findViewById(R.id.inputPosition);
        inputDescription = (EditText) findViewById(R.id.inputDescription);
        spnStart = (Spinner) findViewById(R.id.spnStart);
        spnStart.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                int selectedPosition = adapterView.getSelectedItemPosition();
                // Position 0 stands for no start year, so an empty string is stored and later sent
                // as is.
                if (selectedPosition == 0) {
                    selectedStart = "";
                } else {
                    selectedStart = adapterView.getSelectedItem().toString();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The start and end adapters reuse the education hint strings for their placeholder text.
        adapterStart = new AdapterExperienceYear(mContext, getResources().getString(R.string.label_hint_education_start));
        spnStart.setAdapter(adapterStart);

        spnEnd = (Spinner) findViewById(R.id.spnEnd);
        spnEnd.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                int selectedPosition = adapterView.getSelectedItemPosition();
                if (selectedPosition == 0) {
                    selectedEnd = "";
                } else {
                    selectedEnd = adapterView.getSelectedItem().toString();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        adapterEnd = new AdapterExperienceYear(mContext, getResources().getString(R.string.label_hint_education_end));
        spnEnd.setAdapter(adapterEnd);

        checkPresent = (CheckBox) findViewById(R.id.checkPresent);
        hintName = (TextView) findViewById(R.id.hintName);
        hintPosition = (TextView) findViewById(R.id.hintPosition);

        // Called after the adapters exist, since it maps the stored years to spinner positions
        // through them.
        loadData();
    }

    private void loadData() {
        if (editData != null) {
            inputName.setText(editData.getCompanyName());
            inputPosition.setText(editData.getPosition());
            // Description is loaded but, unlike name and position, never checked before saving.
            inputDescription.setText(editData.getDescription());
            // Only a stored flag of "1" ticks the box; otherwise it keeps its layout state.
            if (editData.getPresent().equalsIgnoreCase("1")) {
                checkPresent.setChecked(true);
            }
            // These selections reach the listeners, which copy the years into selectedStart and
            // selectedEnd.
            spnStart.setSelection(adapterStart.getSelectedPositionIndex(editData.getStart()));
            spnEnd.setSelection(adapterEnd.getSelectedPositionIndex(editData.getEnd()));
        }
    }

    /**
     * Validates name, then position, showing only the first missing one's hint. For example, a
     * blank position with a filled name hides the name hint and shows the position hint. There is
     * no year or description check, so only these two fields can block postExperience.
     */
    private void editExperience() {
        String name = inputName.getText().toString().trim();
        String position = inputPosition.getText().toString().trim();

        if (name.length() == 0) {
            hintName.setVisibility(View.VISIBLE);
            hintPosition.setVisibility(View.GONE);
        } else if (position.length() == 0) {
            hintName.setVisibility(View.GONE);
            hintPosition.setVisibility(View.VISIBLE);
        } else {
            hintName.setVisibility(View.GONE);
            hintPosition.setVisibility(View.GONE);
            postExperience();
        }
    }

    private void postExperience() {
        // The body holds the trimmed texts, the years ("" when not chosen), the present flag as
        // "1" or "0", the description and the entry id.
        Map<String, String> body = APIUtilities.createEditExperience(
                inputName.getText().toString().trim(),
                inputPosition.getText().toString().trim(),
                selectedStart.toString(),
                selectedEnd.toString(),
                checkPresent.isChecked() ? "1" : "0",
                inputDescription.getText().toString().trim(),
                editData.getId()
        );

        // Blocks the screen until one of the callbacks dismisses it.
        final ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoading(mContext, getString(R.string.label_loading));
        progressDialog.show();

        mApiService = APIUtilities.getAPIServiceMain();
        // Sent with headers carrying the saved token; the callbacks come back on the main thread.
        mApiService.editExperience(APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(mContext)), body).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Needs HTTP 200 and a body code of "200". Any other body code is shown with its
                // message, for example "Not found [404]".
                if (response.isSuccessful() && response.code() == 200) {
                    if (response.body().getCode().equalsIgnoreCase("200")) {
                        getExperienceList();
                    } else {
                        if (mContext != null) {
                            Toast.makeText(mContext, response.body().getMessage() + " [" + response.body().getCode() + "]", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    if (mContext != null) {
                        // On an HTTP error the text comes from the "message" response header, with
                        // "-" if it is missing.
                        Toast.makeText(mContext, getString(R.string.label_something_went_wrong) + " : " + response.raw().header("message", "-"), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            // Transport or conversion failure: the error text is shown and the form stays open for
            // a retry.
            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (mContext != null) {
                    Toast.makeText(mContext, getString(R.string.label_failure_get_data) + "\nError : " + t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Reloads all experience entries once the edit succeeds, so the cached list matches the server
     * before closing.
     */
    private void getExperienceList() {
        final ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoading(mContext, getString(R.string.label_loading));
        progressDialog.show();

        mApiService = APIUtilities.getAPIServiceMain();
        mApiService.getExperienceList(APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(mContext))).enqueue(new Callback<DataExperience>() {
            @Override
            public void onResponse(Call<DataExperience> call, Response<DataExperience> response) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (response.isSuccessful()) {
                    if (response.code() == 200) {
                        if (response.body().getCode().equalsIgnoreCase("200")) {
                            if (response.body().getData() != null) {
                                // The list is cached before finish; any other reply leaves the
                                // screen open with no message.
                                JsonCache.setMasterExperience(mContext, response.body());
                                finish();
                            }
                        }
                    }
                }
            }

            // Here the edit has already been saved; only the refresh failed, so the screen stays
            // open with the error shown.
            @Override
            public void onFailure(Call<DataExperience> call, Throwable t) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (mContext != null) {
                    Toast.makeText(mContext, getString(R.string.label_failure_get_data) + "\nError : " + t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
