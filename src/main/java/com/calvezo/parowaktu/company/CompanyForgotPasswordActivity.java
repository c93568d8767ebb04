/*
 * Collects a username and a password, checks them on the device, and sends a forgot-password
 * request to the main API. A click on loginNow runs validateInput, which either shows one of the
 * two hint views or calls requestForgotPassword. That method sends usernames containing "@" to the
 * email endpoint and all others to the phone endpoint. When the server returns code "200", the
 * returned token is stored through SessionManager. showNextScreen then opens
 * CompanyForgotPasswordActivationActivity with both values.
 */
package com.calvezo.parowaktu.company;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvezo.parowaktu.R;
import com.calvezo.parowaktu.model.common.CommonResponse;
import com.calvezo.parowaktu.utility.APIUtilities;
import com.calvezo.parowaktu.utility.BaseAPIServices;
import com.calvezo.parowaktu.utility.ProgressLoading;
import com.calvezo.parowaktu.utility.SessionManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CompanyForgotPasswordActivity extends Activity {
    private ImageView btnBack;
    /**
     * Holds the activity itself, used as the Context for toasts, intents, the loading dialog and
     * SessionManager, including inside the Retrofit callbacks.
     */
    private Context mContext = this;
    private Button loginNow;
    private BaseAPIServices mApiService;

    private EditText inputUsername, inputPassword;
    private TextView hintUsername, hintPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_forgot_password);
        btnBack = (ImageView) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        loginNow = (Button) findViewById(R.id.loginNow);
        loginNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateInput();
            }
        });

        inputUsername = (EditText) findViewById(R.id.inputUsername);
        inputPassword = (EditText) findViewById(R.id.inputPassword);

        hintUsername = (TextView) findViewById(R.id.hintUsername);
        hintPassword = (TextView) findViewById(R.id.hintPassword);

    }

    /**
     * Shows at most one hint and sends the request only when every check passes. A username
     * containing "@" must match the email pattern, and that failure is reported before any
     * password problem. A username without "@" is not checked at all, so even an empty field goes
     * straight to the password check. The trimmed password must be longer than 7 characters:
     * "abc12345" (8) is accepted, while "abc1234" (7) shows hintPassword.
     */
    private void validateInput() {
        String inputUsernameText = inputUsername.getText().toString().trim();
        String inputPasswordText = inputPassword.getText().toString().trim();

        if (inputUsernameText.indexOf("@") != -1) {
            if (!inputUsernameText.matches("[a-zA-Z0-9._-]+@[a-zA-Z]+\\.+[a-zA-Z.]+")) {
                hintUsername.setVisibility(View.VISIBLE);
                hintPassword.setVisibility(View.GONE);
            } else {
                if (inputPasswordText.length() <= 7) {
                    hintUsername.setVisibility(View.GONE);
                    hintPassword.setVisibility(View.VISIBLE);
                } else {
                    hintUsername.setVisibility(View.GONE);
                    hintPassword.setVisibility(View.GONE);
                    requestForgotPassword(inputUsernameText, inputPasswordText);
                }
            }
        } else {
            if (inputPasswordText.length() <= 7) {
                hintUsername.setVisibility(View.GONE);
                hintPassword.setVisibility(View.VISIBLE);
            } else {
                hintUsername.setVisibility(View.GONE);
                hintPassword.setVisibility(View.GONE);
                requestForgotPassword(inputUsernameText, inputPasswordText);
            }
        }
    }

    /**
     * Shows a non-cancelable loading dialog for the length of the call, and each callback
     * dismisses it first. Both branches send the same authentication header, username and
     * password, and differ only in the endpoint.
     */
    private void requestForgotPassword(final String username, final String password) {
        final ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoading(mContext, getString(R.string.label_loading));
        progressDialog.show();
        mApiService = APIUtilities.getAPIServiceMain();
        // Uses the same "@" test as validateInput, so an input already accepted as an email
        // reaches the email endpoint and every other input the phone one.
        if (username.indexOf("@") != -1) {
            // cek jika parameter adl email TRUE
            mApiService.companyForgotPasswordbyEmail(APIUtilities.generateHeaderForAuthentication(), username, password).enqueue(new Callback<CommonResponse>() {
                @Override
                public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Success needs both HTTP 200 and a body code of "200", compared as text
                    // ignoring case. A 200 with another body code shows the server message
                    // followed by the code in brackets, e.g. "Not found [404]".
                    if (response.isSuccessful() && response.code() == 200) {
                        if (response.body().getCode().equalsIgnoreCase("200")) {
                            String tokenValue = response.body().getData().getToken();
                            SessionManager.setAccessToken(mContext, tokenValue);
                            showNextScreen(username, password);
                        } else if (mContext != null) {
                            Toast.makeText(mContext, response.body().getMessage() + " [" + response.body().getCode() + "]", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (mContext != null) {
                            // For non-success HTTP responses the text comes from the raw "message"
                            // response header, or "-" when that header is absent.
                            Toast.makeText(mContext, getString(R.string.label_something_went_wrong) + " : " + response.raw().header("message", "-"), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<CommonResponse> call, Throwable t) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (mContext != null)
                        Toast.makeText(mContext, getString(R.string.label_failure_get_data) + "\nError : " + t.getMessage(), Toast.LENGTH_SHORT).show();
                    // After a transport failure the screen closes itself, returning the user to
                    // the screen that started it.
                    finish();
                }
            });
        } else {
            // By Phone
            mApiService.companyForgotPasswordbyPhone(APIUtilities.generateHeaderForAuthentication(), username, password).enqueue(new Callback<CommonResponse>() {
                @Override
                public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (response.isSuccessful() && response.code() == 200) {
                        if (response.body().getCode().equalsIgnoreCase("200")) {
                            String tokenValue = response.body().getData().getToken();
                            SessionManager.setAccessToken(mContext, tokenValue);
                            showNextScreen(username, password);
                        } else if (mContext != null) {
                            Toast.makeText(mContext, response.body().getMessage() + " [" + response.body().getCode() + "]", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (mContext != null) {
                            Toast.makeText(mContext, getString(R.string.label_something_went_wrong) + " : " + response.raw().header("message", "-"), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<CommonResponse> call, Throwable t) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (mContext != null)
                        Toast.makeText(mContext, getString(R.string.label_failure_get_data) + "\nError : " + t.getMessage(), Toast.LENGTH_SHORT).show();
                    finish();
                }
            });
        }
    }

    /**
     * Passes the username under the "email" key even when it went to the phone endpoint. This
     * screen is not finished, so back from the activation screen returns here.
     */
    private void showNextScreen(String username, String password){
        Intent mIntent = new Intent(mContext, CompanyForgotPasswordActivationActivity.class);
        mIntent.putExtra("email", username);
        mIntent.putExtra("password", password);
        startActivity(mIntent);
    }
}
