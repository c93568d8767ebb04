/*
 * Lets the user change one stored education entry and send the change to the server. onCreate
 * takes the entry from Constanta.TEMP_EDUCATION and wires the back and save buttons and three
 * spinners. loadData then fills the fields from that entry. A save tap runs editEducation for
 * local checks and postEducation for the update call. On a good reply, getEducationList stores the
 * fresh list with JsonCache and closes the screen. The spinner listeners keep the chosen start
 * year, end year and level in fields that postEducation reads.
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
import com.calvezo.parowaktu.model.education.Education;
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

public class ResumeEditEducationActivity extends Activity {
    private Context mContext;
    /**
     * Entry being edited; its fields seed the form and its id tells the server which record to
     * update.
     */
    private Education editData;
    private ImageView btnBack;
    private TextView btnEdit;
    private EditText inputName, inputMajority;
    private TextView hintName, hintMajority;
    private Spinner spnStart, spnEnd, spnLevel;

    /**
     * Text of the current spinner choices, written only by the listeners below. When position 0 is
     * chosen, start or end becomes an empty string and level becomes null.
     */
    private CharSequence selectedStart, selectedEnd, selectedLevel;
    private AdapterEducationYear adapterStart, adapterEnd;
    private AdapterSelectEducationLevel adapterLevel;
    private CheckBox checkPresent;

    private BaseAPIServices mApiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume_edit_education);
        // Used for dialogs, toasts and the token lookup; it is set here and not cleared anywhere
        // in this class.
        mContext = this;

        // The entry comes from a static slot, not from the intent. With none (the slot is empty
        // after the process was restored) there is nothing to edit, so the screen closes.
        editData = Constanta.TEMP_EDUCATION;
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
                editEducation();
            }
        });

        inputName = (EditText) findViewById(R.id.inputName);
        inputMajority = (EditText) findViewById(R.id.inputMajority);
        spnStart = (Spinner) findViewById(R.id.spnStart);
        spnStart.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 counts as no year chosen, so an empty string is stored and later sent
                // unchanged as the start value.
                int selectedPosition = adapterView.getSelectedItemPosition();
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
        // The adapter gets the hint text; the listener above treats position 0 as the no-choice
        // row.
        adapterStart = new AdapterEducationYear(mContext, getResources().getString(R.string.label_hint_education_start));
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
        adapterEnd = new AdapterEducationYear(mContext, getResources().getString(R.string.label_hint_education_end));
        spnEnd.setAdapter(adapterEnd);

        spnLevel = (Spinner) findViewById(R.id.spnLevel);
        spnLevel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                int selectedPosition = adapterView.getSelectedItemPosition();
                if (selectedPosition == 0) {
                    // Null here, unlike the years, makes editEducation refuse to save until a
                    // level is picked.
                    selectedLevel = null;
                } else {
                    selectedLevel = adapterView.getSelectedItem().toString();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        adapterLevel = new AdapterSelectEducationLevel(mContext);
        spnLevel.setAdapter(adapterLevel);

        checkPresent = (CheckBox) findViewById(R.id.checkPresent);
        hintName = (TextView) findViewById(R.id.hintName);
        hintMajority = (TextView) findViewById(R.id.hintMajority);

        // Runs last because it needs the adapters set above to turn stored values into spinner
        // positions.
        loadData();
    }

    private void loadData() {
        if (editData != null) {
            inputName.setText(editData.getInstitute());
            inputMajority.setText(editData.getStudy());
            // Only a stored flag of "1" ticks the box; any other value leaves it as the layout
            // sets it.
            if (editData.getPresent().equalsIgnoreCase("1")) {
                checkPresent.setChecked(true);
            }
            // Each setSelection goes through the spinner, whose listener then records the choice
            // in the matching selected field.
            spnLevel.setSelection(adapterLevel.getSelectedPositionIndex(editData.getLevel()));
            spnStart.setSelection(adapterStart.getSelectedPositionIndex(editData.getStart()));
            spnEnd.setSelection(adapterEnd.getSelectedPositionIndex(editData.getEnd()));
        }
    }

    /**
     * Checks the form in the order name, field of study, level and stops at the first gap, so at
     * most one problem is reported per tap. For example, a name of only spaces trims to length 0
     * and shows only the name hint. Only a fully valid form reaches postEducation.
     */
    private void editEducation() {
        String name = inputName.getText().toString().trim();
        String majority = inputMajority.getText().toString().trim();

        if (name.length() == 0) {
            hintName.setVisibility(View.VISIBLE);
            hintMajority.setVisibility(View.GONE);
        } else if (majority.length() == 0) {
            hintName.setVisibility(View.GONE);
            hintMajority.setVisibility(View.VISIBLE);
        } else if (selectedLevel == null) {
            Toast.makeText(mContext, getResources().getString(R.string.label_education_level_not_selected), Toast.LENGTH_SHORT).show();
        } else {
            hintName.setVisibility(View.GONE);
            hintMajority.setVisibility(View.GONE);
            postEducation();
        }
    }

    private void postEducation() {
        // Name and field are read again and trimmed, matching the checks just made; the present
        // flag is sent as "1" or "0".
        Map<String, String> body = APIUtilities.createEditEducation(
                inputName.getText().toString().trim(),
                inputMajority.getText().toString().trim(),
                selectedStart.toString(),
                selectedEnd.toString(),
                checkPresent.isChecked() ? "1" : "0",
                selectedLevel.toString(),
                editData.getId()
        );

        // Non-cancelable, so the user cannot leave or tap again while the call runs; both
        // callbacks dismiss it.
        final ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoading(mContext, getString(R.string.label_loading));
        progressDialog.show();

        mApiService = APIUtilities.getAPIServiceMain();
        // The token from SessionManager goes into the headers. enqueue runs the call off the main
        // thread, and Retrofit delivers the callbacks back on it.
        mApiService.editEducation(APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(mContext)), body).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Both the HTTP status and the code inside the body must say 200. A body code such
                // as "400" with message "Invalid" shows the toast "Invalid [400]".
                if (response.isSuccessful() && response.code() == 200) {
                    if (response.body().getCode().equalsIgnoreCase("200")) {
                        getEducationList();
                    } else {
                        if (mContext != null) {
                            Toast.makeText(mContext, response.body().getMessage() + " [" + response.body().getCode() + "]", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    if (mContext != null) {
                        // For a failed HTTP status the server text is taken from the "message"
                        // response header, or "-" when that header is absent.
                        Toast.makeText(mContext, getString(R.string.label_something_went_wrong) + " : " + response.raw().header("message", "-"), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            // Network or parsing failure: the throwable's message is shown and the form stays open
            // for another try.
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
     * Fetches the full education list after a successful edit so the cached copy matches the
     * server before the screen closes.
     */
    private void getEducationList() {
        final ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoading(mContext, getString(R.string.label_loading));
        progressDialog.show();

        mApiService = APIUtilities.getAPIServiceMain();
        mApiService.getEducationList(APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(mContext))).enqueue(new Callback<DataEducation>() {
            @Override
            public void onResponse(Call<DataEducation> call, Response<DataEducation> response) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (response.isSuccessful()) {
                    if (response.code() == 200) {
                        if (response.body().getCode().equalsIgnoreCase("200")) {
                            if (response.body().getData() != null) {
                                // Cache first, then finish; a reply without data or with another
                                // code leaves the screen open with no message.
                                JsonCache.setMasterEducation(mContext, response.body());
                                finish();
                            }
                        }
                    }
                }
            }

            // By now the edit is saved on the server; only the refresh failed, and the screen
            // stays open with the error shown.
            @Override
            public void onFailure(Call<DataEducation> call, Throwable t) {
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
