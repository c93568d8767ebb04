/*
 * Checks a five-character one-time code for a professional's password recovery, then loads the
 * profile and opens the main menu. Each of the five code boxes moves focus to the next on any text
 * change. The fifth joins all five boxes and sends the result once it is five characters long.
 * flagVerify goes false when a check starts and true again after a failure or on resume, so
 * repeated text events do not send overlapping requests. The email in the launching intent's
 * "email" extra goes with both the verification and the resend request.
 */
package com.calvezo.parowaktu.pro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.calvezo.parowaktu.R;
import com.calvezo.parowaktu.model.common.CommonResponse;
import com.calvezo.parowaktu.model.professional.profile.DataUserProfile;
import com.calvezo.parowaktu.model.register.Register;
import com.calvezo.parowaktu.utility.APIUtilities;
import com.calvezo.parowaktu.utility.BaseAPIServices;
import com.calvezo.parowaktu.utility.JsonCache;
import com.calvezo.parowaktu.utility.ProgressLoading;
import com.calvezo.parowaktu.utility.SessionManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfessionalForgotPasswordActivationActivity extends Activity {

    /**
     * Set to the activity itself and never reassigned, so the mContext null checks in the
     * callbacks never skip a toast.
     */
    private Context mContext = this;
    private ImageView backButton;
    private EditText otpP1, otpP2, otpP3, otpP4, otpP5;
    private BaseAPIServices mApiService;
    private Button resendOTP, otpSuccess, otpFailed;
    /**
     * flagVerify true means a new verification may start. validateInput checks it and
     * verifyOTPForgotPassword clears it.
     */
    private boolean flagShow = true, flagVerify = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_professional_forgot_password_activation);

        backButton = (ImageView) findViewById(R.id.btnBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Shown, along with the resend button, by verifyFailed.
        otpFailed = (Button) findViewById(R.id.otpFailed);
        otpSuccess = (Button) findViewById(R.id.otpSuccess);
        otpSuccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        otpP1 = (EditText) findViewById(R.id.otpP1);
        otpP1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // onTextChanged also fires when a digit is deleted, so erasing this box moves
                // focus forward too.
                otpP2.requestFocus();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        otpP2 = (EditText) findViewById(R.id.otpP2);
        otpP2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                otpP3.requestFocus();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        otpP3 = (EditText) findViewById(R.id.otpP3);
        otpP3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                otpP4.requestFocus();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        otpP4 = (EditText) findViewById(R.id.otpP4);
        otpP4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                otpP5.requestFocus();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        otpP5 = (EditText) findViewById(R.id.otpP5);
        otpP5.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both this and afterTextChanged call validateInput for one edit. The first call
                // clears flagVerify before the second runs, so only one request goes out.
                validateInput();
            }

            @Override
            public void afterTextChanged(Editable s) {
                validateInput();
            }
        });

        resendOTP = (Button) findViewById(R.id.resendOTP);
        resendOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendVerificationCode();
            }
        });
    }

    /**
     * Only edits in the fifth box call this. Typing 1, 2, 3, 4, 5 gives "12345", which has length
     * 5 and is sent, while an empty box gives length 4 and nothing is sent.
     */
    private void validateInput() {

        String inputOTP1 = otpP1.getText().toString().trim();
        String inputOTP2 = otpP2.getText().toString().trim();
        String inputOTP3 = otpP3.getText().toString().trim();
        String inputOTP4 = otpP4.getText().toString().trim();
        String inputOTP5 = otpP5.getText().toString().trim();
        String otpInput = inputOTP1 + inputOTP2 + inputOTP3 + inputOTP4 + inputOTP5;

        if (otpInput.length() == 5 && flagVerify) {
            verifyOTPForgotPassword(otpInput);
        }
    }

    private void verifyOTPForgotPassword(String otpCode) {

        // Cleared before the request so the second text callback of the same edit finds it false.
        flagVerify = false;
        ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoading(mContext, getString(R.string.label_loading));
        progressDialog.show();

        mApiService = APIUtilities.getAPIServiceMain();
        Intent intent = getIntent();
        // Sends the typed code with the email from the launching intent, using the session token
        // in the header.
        Call<CommonResponse> call = mApiService.professionalVerifyForgotPassword(APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(mContext)), otpCode, intent.getExtras().getString("email"));
        call.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                if (response.isSuccessful() && response.code() == 200) {
                    // Only a body code of "200" moves on to the profile fetch. An HTTP 200 with
                    // another body code fails as an error reply does.
                    if (response.body().getCode().equalsIgnoreCase("200")) {
                        // Success leads straight to the profile fetch, which ends by opening the
                        // main menu.
                        getUserProfile();
                    } else {
                        if (mContext != null) Toast.makeText(mContext, getResources().getString(R.string.label_verify_forgot_password_failed), Toast.LENGTH_SHORT).show();
                        verifyFailed();
                    }
                } else {
                    if (mContext != null) Toast.makeText(mContext, getResources().getString(R.string.label_verify_forgot_password_failed), Toast.LENGTH_SHORT).show();
                    verifyFailed();
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                if (mContext != null) Toast.makeText(mContext, getString(R.string.label_failure_get_data) + "\nError : " + t.getMessage(), Toast.LENGTH_SHORT).show();
                verifyFailed();
            }
        });

    }

    /**
     * Re-arms verification without clearing the boxes, so the next change in the fifth box sends
     * again if all five are filled.
     */
    private void verifyFailed() {
        resendOTP.setVisibility(View.VISIBLE);
        otpFailed.setVisibility(View.VISIBLE);
        flagVerify = true;
    }

    /**
     * Asks the server to send a new code to the intent's email. Only the result is reported, and
     * no box or flag changes.
     */
    private void resendVerificationCode() {

        ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoading(mContext, getString(R.string.label_loading));
        progressDialog.show();

        Intent intent = getIntent();
        System.out.println("email =" + intent.getExtras().getString("email"));
        mApiService = APIUtilities.getAPIServiceMain();
        Call<Register> call = mApiService.professionalResendForgot(APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(mContext)),"", intent.getExtras().getString("email"));
        call.enqueue(new Callback<Register>() {
            @Override
            public void onResponse(Call<Register> call, Response<Register> response) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                if (response.isSuccessful() && response.code() == 200) {
                    // An HTTP 200 with another body code closes the dialog and shows nothing.
                    if (response.body().getCode().equalsIgnoreCase("200")) {
                        if (mContext != null) Toast.makeText(mContext, getResources().getString(R.string.label_resend_otp_success), Toast.LENGTH_LONG).show();
                    }
                } else {
                    if (mContext != null) Toast.makeText(mContext, getString(R.string.label_failure_get_data) + " : " + response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Register> call, Throwable t) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                if (mContext != null) Toast.makeText(mContext, getString(R.string.label_failure_get_data) + "\nError : " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Runs only after a verified code. It needs body code "200" to continue; otherwise the user
     * stays on this screen.
     */
    private void getUserProfile() {

        ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoadingSimple(mContext);
        progressDialog.show();

        mApiService = APIUtilities.getAPIServiceMain();
        Call<DataUserProfile> call = mApiService.getProfessionalProfile(APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(mContext)));
        call.enqueue(new Callback<DataUserProfile>() {
            @Override
            public void onResponse(Call<DataUserProfile> call, Response<DataUserProfile> response) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                if (response.isSuccessful() && response.code() == 200) {
                    if (response.body().getCode().equalsIgnoreCase("200")) {

                        // The profile data is stored with JsonCache before the next screen is
                        // started.
                        JsonCache.setProfessionalProfile(mContext, response.body().getData());
                        showNextScreen();

                    }
                } else {
                    // An HTTP error shows the response's status message; a non-"200" body code
                    // shows nothing.
                    if (mContext != null) Toast.makeText(mContext, response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<DataUserProfile> call, Throwable t) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                if (mContext != null) Toast.makeText(mContext, getString(R.string.label_failure_get_data) + "\nError : " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sets the session's create-profile flag and starts the main menu. CLEAR_TASK with NEW_TASK
     * replaces the whole task, so Back cannot return to this screen.
     */
    private void showNextScreen() {
        SessionManager.setCreateProfile(mContext);
        Intent intentMain = new Intent(mContext, ProfessionalMainMenuActivity.class);
        intentMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intentMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intentMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intentMain);
    }

    @Override
    protected void onResume() {
        // Re-arms verification each time the activity comes to the front, including its first
        // start.
        flagShow = true;
        flagVerify = true;
        super.onResume();
    }
}
