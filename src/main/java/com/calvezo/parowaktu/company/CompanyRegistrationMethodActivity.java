/*
 * Runs the company sign-up screen. The Facebook and Google buttons each start their login activity
 * with TYPE_COMPANY_REGISTER under "nextType". The email path runs validateInput, then
 * registerEmail, then showNextScreen. registerEmail sends the request behind a loading dialog and
 * saves the returned token only when the body code is "200". Every failure is reported with a
 * toast.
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

import com.calvezo.parowaktu.FacebookLoginActivity;
import com.calvezo.parowaktu.GmailLoginActivity;
import com.calvezo.parowaktu.R;
import com.calvezo.parowaktu.model.register.Register;
import com.calvezo.parowaktu.utility.APIUtilities;
import com.calvezo.parowaktu.utility.BaseAPIServices;
import com.calvezo.parowaktu.utility.ProgressLoading;
import com.calvezo.parowaktu.utility.SessionManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lets a company register with Facebook, Google, or an email and password; the email sign-up goes
 * on to the email activation screen.
 */
public class CompanyRegistrationMethodActivity extends Activity {
    private ImageView btnBack;
    /**
     * Holds the activity so the anonymous listeners and Retrofit callbacks can pass it where a
     * Context is needed, since inside them "this" is the listener.
     */
    private Context mContext = this;
    private Button registerNow;
    /**
     * Assigned afresh on every registerEmail call and not read anywhere else.
     */
    private BaseAPIServices mApiService;

    private EditText inputUsername, inputPassword;
    private TextView hintUsername, hintPassword;

    private Button fbButton, googleButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_registration_method);
        btnBack = (ImageView) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        registerNow = (Button) findViewById(R.id.registerNow);
        registerNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only validates here; the network call is made from validateInput and only when
                // both checks pass.
                validateInput();
            }
        });

        inputUsername = (EditText) findViewById(R.id.inputUsername);
        inputPassword = (EditText) findViewById(R.id.inputPassword);

        hintUsername = (TextView) findViewById(R.id.hintUsername);
        hintPassword = (TextView) findViewById(R.id.hintPassword);

        fbButton = (Button) findViewById(R.id.registerFacebook);
        fbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent fbIntent = new Intent(mContext, FacebookLoginActivity.class);
                fbIntent.putExtra("nextType", FacebookLoginActivity.TYPE_COMPANY_REGISTER);
                startActivity(fbIntent);
            }
        });

        googleButton = (Button) findViewById(R.id.registerGoogle);
        googleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent googleIntent = new Intent(mContext, GmailLoginActivity.class);
                googleIntent.putExtra("nextType", GmailLoginActivity.TYPE_COMPANY_REGISTER);
                startActivity(googleIntent);
            }
        });
    }

    private void validateInput() {
        // Both values are trimmed, so surrounding spaces neither count toward the password length
        // nor break the email pattern.
        String inputUsernameText = inputUsername.getText().toString().trim();
        String inputPasswordText = inputPassword.getText().toString().trim();

        if (inputUsernameText.matches("[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z.]+")) {
            // Needs at least 8 characters after trimming; "abcdefg" (7) shows the password hint
            // instead.
            if (inputPasswordText.length() > 7) {
                hintUsername.setVisibility(View.GONE);
                hintPassword.setVisibility(View.GONE);
                registerEmail(inputUsernameText, inputPasswordText);
            } else {
                // The username is checked first, so at most one hint is visible and the password
                // hint appears only for a valid email.
                hintUsername.setVisibility(View.GONE);
                hintPassword.setVisibility(View.VISIBLE);
                Toast.makeText(mContext, getResources().getString(R.string.label_warn_password_minimum), Toast.LENGTH_SHORT).show();
            }
        } else {
            hintUsername.setVisibility(View.VISIBLE);
            hintPassword.setVisibility(View.GONE);
            Toast.makeText(mContext, getResources().getString(R.string.label_warn_username_invalid), Toast.LENGTH_SHORT).show();
        }
    }

    private void registerEmail(final String email, final String password) {
        // Non-cancelable, so the user cannot dismiss it while the request runs; each callback
        // dismisses it.
        final ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoading(mContext, getString(R.string.label_loading));
        progressDialog.show();
        mApiService = APIUtilities.getAPIServiceMain();
        mApiService.companySignupEmail(APIUtilities.generateHeaderForAuthentication(), email, password).enqueue(new Callback<Register>() {
            @Override
            public void onResponse(Call<Register> call, Response<Register> response) {
                // Dismissing only while it is still showing keeps a second dismiss from being
                // attempted.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Requires both a 2xx response and status exactly 200. Any other status, 2xx or
                // not, takes the else branch.
                if (response.isSuccessful() && response.code() == 200) {
                    // The server can answer HTTP 200 and still report an error in the body code.
                    // That case shows the body message with the code in brackets, e.g. "Email
                    // exists [409]".
                    if (response.body().getCode().equalsIgnoreCase("200")) {
                        String token = response.body().getData().getToken();
                        // The token is stored before moving on, so it is already saved when the
                        // activation screen starts.
                        SessionManager.setAccessToken(mContext, token);
                        showNextScreen(email, password);
                    } else {
                        if (mContext != null) {
                            Toast.makeText(mContext, response.body().getMessage() + " [" + response.body().getCode() + "]", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    if (mContext != null) {
                        // For a non-200 status, shows the generic text plus the raw response's
                        // "message" header, or "-" when that header is absent.
                        Toast.makeText(mContext, getString(R.string.label_something_went_wrong) + " : " + response.raw().header("message", "-"), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<Register> call, Throwable t) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // onFailure covers requests that got no usable response, such as a network error
                // or a body that could not be converted; the throwable's message is shown.
                if (mContext != null)
                    Toast.makeText(mContext, getString(R.string.label_failure_get_data) + "\nError : " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Passes the email and password under "email" and "password". This activity is not finished,
     * so Back from the activation screen returns here.
     */
    private void showNextScreen(String email, String password) {
        Intent mIntent = new Intent(mContext, CompanyRegisterEmailActivationActivity.class);
        mIntent.putExtra("email", email);
        mIntent.putExtra("password", password);
        startActivity(mIntent);
    }
}
