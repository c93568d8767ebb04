/*
 * Focus moves from each code box to the next as text changes. Edits of the fifth box run
 * validateInput, which joins the five trimmed boxes and sends the code to the verify endpoint,
 * using the token stored during sign-up or login. flagVerify is cleared by verifyOTP and set again
 * by verifyFailed and onResume, so further edits cannot start a second request while one is
 * pending. A failed check shows the failed marker and the resend button; resend asks the server
 * for a new code, passing the same e-mail extra.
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
import com.calvezo.parowaktu.model.register.Register;
import com.calvezo.parowaktu.utility.APIUtilities;
import com.calvezo.parowaktu.utility.BaseAPIServices;
import com.calvezo.parowaktu.utility.Constanta;
import com.calvezo.parowaktu.utility.ProgressLoading;
import com.calvezo.parowaktu.utility.SessionManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Enter the sign-up code. The phone sign-up passes the "phone" and "password" extras, the e-mail
 * sign-up and the login of an unverified account pass "email" and "password". The code is sent
 * once the five boxes, trimmed and joined, hold exactly 5 characters. A verified account is logged
 * in and goes on to create its profile.
 */
public class ProfessionalRegisterPhoneActivationActivity extends Activity {

    /**
     * The activity itself, used as the context for dialogs, toasts, SessionManager and the next
     * intent from inside the callbacks.
     */
    private Context mContext = this;
    private ImageView backButton;
    private EditText otpP1, otpP2, otpP3, otpP4, otpP5;
    private BaseAPIServices mApiService;
    /**
     * otpSuccess and otpFailed are only shown or hidden; resendOTP gets its click listener in
     * onCreate and is made visible by verifyFailed.
     */
    private Button resendOTP, otpSuccess, otpFailed;
    /**
     * flagVerify blocks a second verify request while one is running. It is cleared when a request
     * starts and set again on failure and in onResume.
     */
    private boolean flagVerify = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_professional_register_phone_activation);

        backButton = (ImageView) findViewById(R.id.btnBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        otpFailed = (Button) findViewById(R.id.otpFailed);
        otpSuccess = (Button) findViewById(R.id.otpSuccess);

        otpP1 = (EditText) findViewById(R.id.otpP1);
        otpP1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change to this box, a deletion included, moves focus to the next one. Boxes
                // 2 to 4 do the same, and box 5 moves nowhere.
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

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only edits in the fifth box run the check. A code finished by editing an earlier
                // box last is not sent until the fifth box changes again.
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

    private void validateInput() {

        String inputOTP1 = otpP1.getText().toString().trim();
        String inputOTP2 = otpP2.getText().toString().trim();
        String inputOTP3 = otpP3.getText().toString().trim();
        String inputOTP4 = otpP4.getText().toString().trim();
        String inputOTP5 = otpP5.getText().toString().trim();
        String otpInput = inputOTP1 + inputOTP2 + inputOTP3 + inputOTP4 + inputOTP5;

        // Example: boxes "1", "2", "3", "4", "5" join to "12345", length 5, and the code is sent.
        // One empty box gives 4 characters and nothing happens. The length counts characters
        // across boxes, so two characters in one box and an empty box elsewhere also reach 5.
        if (otpInput.length() == 5 && flagVerify) {
            verifyOTP(otpInput);
        }
    }

    private void verifyOTP(String otpCode) {

        // Cleared before the request, so later edits of the fifth box are ignored until
        // verifyFailed or onResume sets it again. After a success it stays false.
        flagVerify = false;
        ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoading(mContext, getString(R.string.label_loading));
        progressDialog.show();

        mApiService = APIUtilities.getAPIServiceMain();
        // Captured for the callback, which reads email, phone and password again when storing the
        // login.
        final Bundle extras = getIntent().getExtras();
        // A phone sign-up has no "email" extra: the null field is left out and the token in the
        // header names the account.
        Call<Register> call = mApiService.professionalVerify(APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(mContext)), otpCode, extras.getString("email"));
        call.enqueue(new Callback<Register>() {
            @Override
            public void onResponse(Call<Register> call, Response<Register> response) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                // Success needs HTTP status exactly 200 and body code "200". The returned token
                // replaces the one stored at sign-up or login.
                if (response.isSuccessful() && response.code() == 200) {
                    if (response.body().getCode().equalsIgnoreCase("200")) {
                        otpSuccess.setVisibility(View.VISIBLE);
                        otpFailed.setVisibility(View.GONE);
                        String token = response.body().getData().getToken();
                        SessionManager.setAccessToken(mContext, token);
                        // Whichever of email and phone this screen was not given is passed as
                        // null, so setLogin receives only the identifier the caller supplied.
                        SessionManager.setLogin(mContext, Constanta.USER_TYPE_PROFESSIONAL, extras.getString("email"), extras.getString("phone"), extras.getString("password"));
                        showNextScreen();
                    } else {
                        // The server rejected the code: shows the body's message with its code in
                        // square brackets, then re-arms the check.
                        if (mContext != null) Toast.makeText(mContext, response.body().getMessage() + " [" + response.body().getCode() + "]", Toast.LENGTH_SHORT).show();
                        verifyFailed();
                    }
                } else {
                    // An HTTP error gets a fixed verify-failed text, without the server's message.
                    if (mContext != null) Toast.makeText(mContext, getResources().getString(R.string.label_verify_register_otp_failed), Toast.LENGTH_SHORT).show();
                    verifyFailed();
                }
            }

            @Override
            public void onFailure(Call<Register> call, Throwable t) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                if (mContext != null) Toast.makeText(mContext, getString(R.string.label_failure_get_data) + "\nError : " + t.getMessage(), Toast.LENGTH_SHORT).show();
                verifyFailed();
            }
        });

    }

    /**
     * Shows resend and the failed marker and sets flagVerify again, so the next edit of the fifth
     * box sends a new attempt. otpSuccess is not touched here.
     */
    private void verifyFailed() {
        resendOTP.setVisibility(View.VISIBLE);
        otpFailed.setVisibility(View.VISIBLE);
        flagVerify = true;
    }

    private void resendVerificationCode() {

        ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoading(mContext, getString(R.string.label_loading));
        progressDialog.show();

        mApiService = APIUtilities.getAPIServiceMain();
        // The second argument is always an empty string and the third is the e-mail extra, read
        // the same way as in verifyOTP.
        Call<Register> call = mApiService.professionalResendOTP(APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(mContext)), "", getIntent().getExtras().getString("email"));
        call.enqueue(new Callback<Register>() {
            @Override
            public void onResponse(Call<Register> call, Response<Register> response) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                if (response.isSuccessful() && response.code() == 200) {
                    // An HTTP 200 whose body code is not "200" shows nothing at all.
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
     * CLEAR_TASK together with NEW_TASK removes the sign-up screens, so Back from creating the
     * profile does not return to the code entry.
     */
    private void showNextScreen() {
        // Shown after a successful verify, with the new token and login already stored.
        Intent intent = new Intent(mContext, ProfessionalCreateProfileActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        // Set again on every resume, including the first one after onCreate, even if a verify
        // request has not answered yet.
        flagVerify = true;
        super.onResume();
    }
}
