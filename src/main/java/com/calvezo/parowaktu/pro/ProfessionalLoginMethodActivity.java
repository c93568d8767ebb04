/*
 * Checks the username and password, then sends them to the e-mail login endpoint or the phone
 * login endpoint, depending on whether the username holds "@". On success, both paths store the
 * returned token and the credentials in SessionManager. getUserProfile then fetches the profile
 * with that token, caches it in JsonCache and opens the main menu as a new task. When the server
 * rejects an e-mail login, its error body is read for is_verified: 0 leads to the code-entry
 * screen with the e-mail and password as extras, and any other value leads to the login starter
 * page.
 */
package com.calvezo.parowaktu.pro;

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
import com.calvezo.parowaktu.LoginStarterPageActivity;
import com.calvezo.parowaktu.R;
import com.calvezo.parowaktu.model.common.CommonResponse;
import com.calvezo.parowaktu.model.professional.profile.DataUserProfile;
import com.calvezo.parowaktu.utility.APIUtilities;
import com.calvezo.parowaktu.utility.BaseAPIServices;
import com.calvezo.parowaktu.utility.Constanta;
import com.calvezo.parowaktu.utility.JsonCache;
import com.calvezo.parowaktu.utility.ProgressLoading;
import com.calvezo.parowaktu.utility.SessionManager;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Professional login: e-mail or phone with a password, or Facebook/Google. An account whose
 * e-mail is not verified yet goes to the OTP screen of the sign-up.
 */
public class ProfessionalLoginMethodActivity extends Activity {
    private ImageView btnBack;
    /**
     * The activity itself. It is the context for dialogs, toasts, intents and SessionManager
     * calls, including those made inside the asynchronous Retrofit callbacks.
     */
    private Context mContext = this;
    private Button loginNow;
    /**
     * Fetched again from APIUtilities before each request instead of once in onCreate.
     */
    private BaseAPIServices mApiService;

    private EditText inputUsername, inputPassword;
    private TextView hintUsername, hintPassword;

    private TextView forgotPassword;

    private Button fbButton, googleButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_professional_login_method);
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

        forgotPassword = (TextView) findViewById(R.id.forgotPassword);
        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showForgotPassword();
            }
        });

        fbButton = (Button) findViewById(R.id.registerFacebook);
        fbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent fbIntent = new Intent(mContext, FacebookLoginActivity.class);
                // The shared Facebook screen receives TYPE_PROFESSIONAL_LOGIN under the key
                // nextType. The Google button below does the same with its own class's constant.
                fbIntent.putExtra("nextType", FacebookLoginActivity.TYPE_PROFESSIONAL_LOGIN);
                startActivity(fbIntent);
            }
        });

        googleButton = (Button) findViewById(R.id.registerGoogle);
        googleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent googleIntent = new Intent(mContext, GmailLoginActivity.class);
                googleIntent.putExtra("nextType", GmailLoginActivity.TYPE_PROFESSIONAL_LOGIN);
                startActivity(googleIntent);
            }
        });

    }

    private void validateInput() {
        String inputUsernameText = inputUsername.getText().toString().trim();
        String inputPasswordText = inputPassword.getText().toString().trim();

        if (inputUsernameText.length() > 7) {
            if (inputPasswordText.length() > 7) {
                hintUsername.setVisibility(View.GONE);
                hintPassword.setVisibility(View.GONE);
                // An "@" means an e-mail address, anything else a phone number (as in forgot password).
                if (inputUsernameText.indexOf("@") != -1) {
                    loginEmail(inputUsernameText, inputPasswordText);
                } else {
                    loginPhone(inputUsernameText, inputPasswordText);
                }
            } else {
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

    private void loginEmail(final String username, final String password) {
        // Shown until the callback runs. Each branch of onResponse and onFailure dismisses it
        // first if it is still showing.
        final ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoading(mContext, getString(R.string.label_loading));
        progressDialog.show();
        mApiService = APIUtilities.getAPIServiceMain();
        mApiService.professionalLoginEmailAuth(APIUtilities.generateHeaderForAuthentication(), username, password).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // Success needs both an HTTP 2xx and a body code of "200", compared ignoring case.
                // The body is read only after isSuccessful, because a failed response carries its
                // payload in errorBody instead.
                if (response.isSuccessful() && response.body().getCode().equalsIgnoreCase("200")) {
                    // Here the e-mail goes in the e-mail slot of setLogin and the phone slot stays
                    // empty; loginPhone does the reverse. The token is stored before
                    // getUserProfile, which builds its header from it.
                    String tokenValue = response.body().getData().getToken();
                    // Set Token
                    SessionManager.setAccessToken(mContext, tokenValue);
                    // Set Login
                    SessionManager.setLogin(mContext, Constanta.USER_TYPE_PROFESSIONAL, username, "", password);
                    // Get Professional Profile & Next Page
                    getUserProfile();
                } else {
                    // Changed only when the error body's data object has is_verified. A body
                    // without that key causes no navigation, only the toast below.
                    Boolean verificationStatus = false;

                    try {
                        // The failed response has no CommonResponse body, so the error body is
                        // read as a string and parsed by hand. An IOException from reading it, or
                        // a JSONException such as a non-JSON body or a missing data object, is
                        // printed and skipped.
                        String errBody = response.errorBody().string();
                        JSONObject mainJsonObject = new JSONObject(errBody);
                        JSONObject dataObject = mainJsonObject.getJSONObject("data");
                        if (dataObject.has("is_verified")) {
                            // Compared as a string: "0" means not verified, and any other value,
                            // for example "1", counts as verified.
                            verificationStatus = !dataObject.getString("is_verified").equalsIgnoreCase("0");
                            if (!verificationStatus) {
                                // is_verified == 0: on to the verification (OTP) screen
                                showVerificationScreen(username, password);
                            } else {
                                // is_verified != 0
                                if (mContext != null) {
                                    // Opens the login starter page on top of this screen without
                                    // finishing it.
                                    Intent mIntent = new Intent(mContext, LoginStarterPageActivity.class);
                                    startActivity(mIntent);
                                }
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Shown on every rejected e-mail login, whichever screen was opened above. The
                    // text ends with the response's message header, or "-" when that header is
                    // absent.
                    if (mContext != null) {
                        Toast.makeText(mContext, getString(R.string.label_something_went_wrong) + " : " + response.raw().header("message", "-"), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            // No response at all, for example a network error, so only the throwable's message is
            // shown.
            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (mContext != null)
                    Toast.makeText(mContext, getString(R.string.label_failure_get_data) + "\nError : " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same flow as loginEmail, but against the phone endpoint, with the username stored in the
     * phone slot of setLogin. A rejected phone login has no is_verified check; it only shows the
     * toast.
     */
    private void loginPhone(final String username, final String password) {
        final ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoading(mContext, getString(R.string.label_loading));
        progressDialog.show();
        mApiService = APIUtilities.getAPIServiceMain();
        mApiService.professionalLoginPhoneAuth(APIUtilities.generateHeaderForAuthentication(), username, password).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (response.isSuccessful() && response.body().getCode().equalsIgnoreCase("200")) {
                    String tokenValue = response.body().getData().getToken();
                    SessionManager.setAccessToken(mContext, tokenValue);
                    // Set Login
                    SessionManager.setLogin(mContext, Constanta.USER_TYPE_PROFESSIONAL, "", username, password);
                    // Get Professional Profile & Next Page
                    getUserProfile();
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
            }
        });
    }

    private void showForgotPassword() {
        Intent mIntent = new Intent(mContext, ProfessionalForgotPasswordActivity.class);
        startActivity(mIntent);
    }

    /**
     * Must run after a token is stored, because the header comes from
     * SessionManager.getTokenValue. The profile is written to JsonCache before showNextScreen
     * opens the main menu.
     */
    private void getUserProfile() {
        final ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoadingSimple(mContext);
        progressDialog.show();
        mApiService = APIUtilities.getAPIServiceMain();
        mApiService.getProfessionalProfile(APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(mContext))).enqueue(new Callback<DataUserProfile>() {
            @Override
            public void onResponse(Call<DataUserProfile> call, Response<DataUserProfile> response) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Two checks: HTTP status exactly 200, then body code "200". An HTTP 200 whose
                // body carries another code shows the login-failed text and stays on this screen.
                if (response.isSuccessful() && response.code() == 200) {
                    if (response.body().getCode().equalsIgnoreCase("200")) {
                        JsonCache.setProfessionalProfile(mContext, response.body().getData());
                        showNextScreen();
                    } else {
                        if (mContext != null) {
                            Toast.makeText(mContext, getResources().getString(R.string.label_login_failed), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    if (mContext != null) {
                        // error responses carry no parsed body
                        String message = response.body() != null ? response.body().getMessage() : response.message();
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<DataUserProfile> call, Throwable t) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (mContext != null)
                    Toast.makeText(mContext, getString(R.string.label_failure_get_data) + "\nError : " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Calls SessionManager.setCreateProfile, then starts the main menu. CLEAR_TASK together with
     * NEW_TASK removes the login screens from the task, so Back from the main menu does not return
     * here.
     */
    private void showNextScreen() {
        SessionManager.setCreateProfile(mContext);
        Intent mIntent = new Intent(mContext, ProfessionalMainMenuActivity.class);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mIntent);
    }

    /**
     * The typed username is passed under "email" with the password. The code-entry screen sends
     * that e-mail with the code and stores both through setLogin once the code is accepted.
     */
    private void showVerificationScreen(String username, String password) {
        Intent mIntent = new Intent(mContext, ProfessionalRegisterPhoneActivationActivity.class);
        mIntent.putExtra("email", username);
        mIntent.putExtra("password", password);
        startActivity(mIntent);
    }
}
