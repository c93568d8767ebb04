/*
 * Lets a professional user set or change the account password. A new password needs at least 8
 * characters after trimming and a matching confirmation. When the cached profile holds a password,
 * the typed old one is first checked by a login call, by phone or email depending on what is on
 * record. Only a successful check opens the confirmation; without a stored password the
 * confirmation opens at once. Yes sends a profile edit carrying only the new password, and on
 * success the session is cleared and the login screen starts in a fresh task. Server and network
 * failures show a toast and keep the user on this screen. getProfile refreshes the cached profile
 * and closes the screen.
 */
package com.calvezo.parowaktu.pro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvezo.parowaktu.LoginStarterPageActivity;
import com.calvezo.parowaktu.R;
import com.calvezo.parowaktu.model.common.CommonResponse;
import com.calvezo.parowaktu.model.professional.profile.DataUserProfile;
import com.calvezo.parowaktu.model.professional.profile.UserProfile;
import com.calvezo.parowaktu.utility.APIUtilities;
import com.calvezo.parowaktu.utility.BaseAPIServices;
import com.calvezo.parowaktu.utility.JsonCache;
import com.calvezo.parowaktu.utility.ProgressLoading;
import com.calvezo.parowaktu.utility.SessionManager;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingChangePasswordActivity extends Activity {
    private Context mContext = this;

    /**
     * Reassigned from APIUtilities on each request.
     */
    private BaseAPIServices mApiService;

    private ImageView btnBack;
    /**
     * A TextView acting as the submit button; a tap starts validation in updatePassword.
     */
    private TextView btnEdit;

    /**
     * An EditText despite its prefix: the old password is typed here and read by checkOldPassword.
     */
    private EditText textOldPassword;
    private TextView textNewPassword;
    private TextView textNewPasswordConfirm;
    /**
     * One hint for both problems: its text switches between the minimum-length and mismatch
     * messages.
     */
    private TextView hintNewPassword;
    /**
     * Row holding the old-password field, hidden when the cached profile has no password.
     */
    private LinearLayout oldPassword;
    private EditText inputPassword;
    private EditText inputPasswordConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_change_password);

        btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnEdit = findViewById(R.id.btnEdit);
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePassword();
            }
        });

        textNewPassword = findViewById(R.id.textNewPassword);
        textNewPasswordConfirm = findViewById(R.id.textNewPasswordConfirm);
        hintNewPassword = findViewById(R.id.hintNewPassword);

        oldPassword = findViewById(R.id.oldPassword);

        textOldPassword = findViewById(R.id.textOldPassword);
        inputPassword = findViewById(R.id.inputPassword);
        inputPasswordConfirm = findViewById(R.id.inputPasswordConfirm);

        loadSettings();
    }

    /**
     * When a profile is cached, the old-password row is shown exactly when updatePassword will run
     * the old-password check. With no cached profile the layout default stays. getPassword() must
     * not return null, since equalsIgnoreCase is called on it.
     */
    void loadSettings(){
        UserProfile userProfile = JsonCache.getProfessionalProfile(mContext);
        if (userProfile != null){
            if (userProfile.getPassword().equalsIgnoreCase("")){
                oldPassword.setVisibility(View.GONE);
            } else {
                oldPassword.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Checks run in order, so only the first problem shows: "abc1234" (7 characters) gets the
     * minimum hint even if the confirmation differs, while "abc12345" with a matching confirmation
     * passes. Both fields are trimmed, so spaces at the ends don't count toward the 8.
     */
    private void updatePassword(){
        String password = inputPassword.getText().toString().trim();

        String passwordConfirm = inputPasswordConfirm.getText().toString().trim();

        if (password.length() < 8) {
            hintNewPassword.setVisibility(View.VISIBLE);
            hintNewPassword.setText(getResources().getString(R.string.label_hint_password_minimum));
        } else if (!password.equals(passwordConfirm)){
            hintNewPassword.setVisibility(View.VISIBLE);
            hintNewPassword.setText(getResources().getString(R.string.label_hint_password_invalid));
        } else if (password.equals(passwordConfirm)){
            hintNewPassword.setVisibility(View.GONE);
            UserProfile userProfile = JsonCache.getProfessionalProfile(mContext);
            // A password on record must be proven first; with no cached profile or an empty stored
            // password, the dialog comes directly.
            if (userProfile != null && !userProfile.getPassword().equalsIgnoreCase("")){
                checkOldPassword(userProfile);
            } else {
                showDialogConfirmation();
            }
        }
    }

    /**
     * Signs in with the account's email (or phone) and the old password; only a success leads on
     * to the confirmation.
     */
    private void checkOldPassword(UserProfile userProfile) {
        final ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoading(mContext, getString(R.string.label_loading));
        progressDialog.show();

        // The old password is trimmed the same way as the new one.
        String password = textOldPassword.getText().toString().trim();
        mApiService = APIUtilities.getAPIServiceMain();
        // Uses phone login when no email is stored. These calls send authentication headers rather
        // than the session token.
        Call<CommonResponse> call = userProfile.getEmail().equalsIgnoreCase("")
                ? mApiService.professionalLoginPhoneAuth(APIUtilities.generateHeaderForAuthentication(), userProfile.getPhone(), password)
                : mApiService.professionalLoginEmailAuth(APIUtilities.generateHeaderForAuthentication(), userProfile.getEmail(), password);
        call.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(@NonNull Call<CommonResponse> call, @NonNull Response<CommonResponse> response) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The && stops before body() when the response isn't successful, where Retrofit
                // gives a null body. Unlike the other handlers, this one doesn't require status
                // exactly 200. A rejected old password ends here with the "message" header or "-".
                if (response.isSuccessful() && response.body().getCode().equalsIgnoreCase("200")){
                    showDialogConfirmation();
                } else {
                    if (mContext != null) {
                        Toast.makeText(mContext, getString(R.string.label_something_went_wrong) + " : " + response.raw().header("message", "-"), Toast.LENGTH_SHORT).show();
                    }
                }
            }
            @Override
            public void onFailure(@NonNull Call<CommonResponse> call, @NonNull Throwable t) {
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
     * Shown only after validation and, where needed, the old-password check have passed; it is not
     * cancelable, so Yes or No must be chosen.
     */
    void showDialogConfirmation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.label_logout_needed_action))
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        updateProfile();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
        // The buttons exist only after show(), so their colours are set after it.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
    }

    /**
     * Sends a profile edit with only the eighth slot, the new password, filled. The field is read
     * again and is unchanged, since the modal dialog was up the whole time.
     */
    private void updateProfile() {
        Map<String, String> params = APIUtilities.createEditProfessionalProfile(
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                inputPassword.getText().toString().trim(),
                "",
                "",
                "",
                ""
        );
        final ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoading(mContext, getString(R.string.label_loading));
        progressDialog.show();

        mApiService = APIUtilities.getAPIServiceMain();
        Map<String, String> headers = APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(mContext));
        Call<CommonResponse> call = mApiService.professionalUpdateProfile(headers, params);
        call.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(@NonNull Call<CommonResponse> call, @NonNull Response<CommonResponse> response) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Success needs HTTP success, status 200 and body code "200". A wrong body code
                // shows "message [code]", and other statuses show the "message" header or "-".
                if (response.isSuccessful()){
                    if (response.code() == 200){
                        if (response.body().getCode().equalsIgnoreCase("200")){
                            // A successful change ends the session and returns to login.
                            showLoginScreen();
                        } else {
                            if (mContext != null) {
                                Toast.makeText(mContext, response.body().getMessage() + " [" + response.body().getCode() + "]", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        if (mContext != null) {
                            Toast.makeText(mContext, getString(R.string.label_something_went_wrong) + " : " + response.raw().header("message", "-"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    if (mContext != null) {
                        Toast.makeText(mContext, getString(R.string.label_something_went_wrong) + " : " + response.raw().header("message", "-"), Toast.LENGTH_SHORT).show();
                    }
                }
            }
            @Override
            public void onFailure(@NonNull Call<CommonResponse> call, @NonNull Throwable t) {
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
     * Refreshes the cached profile from the server, then closes the screen. The flag only controls
     * whether the spinner appears, and isShowing() skips the dismiss when it never did.
     */
    private void getProfile(boolean showProgressDialog) {
        final ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoadingSimple(mContext);
        if (showProgressDialog){
            progressDialog.show();
        }
        mApiService = APIUtilities.getAPIServiceMain();
        Map<String, String> headers = APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(mContext));
        Call<DataUserProfile> call = mApiService.getProfessionalProfile(headers);
        call.enqueue(new Callback<DataUserProfile>() {
            @Override
            public void onResponse(@NonNull Call<DataUserProfile> call, @NonNull Response<DataUserProfile> response) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (response.isSuccessful()){
                    if (response.code() == 200){
                        if (response.body().getCode().equalsIgnoreCase("200")){
                            // Stores only the data part, the profile that loadSettings and
                            // updatePassword read.
                            JsonCache.setProfessionalProfile(mContext, response.body().getData());
                            showNextScreen();
                        }
                    } else {
                        if (mContext != null) {
                            Toast.makeText(mContext, response.message(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    if (mContext != null) {
                        // response.message() is the HTTP reason phrase, not a message field from
                        // the body.
                        Toast.makeText(mContext, response.message(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<DataUserProfile> call, @NonNull Throwable t) {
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
     * The session is cleared first, so the login screen starts without a token. CLEAR_TASK with
     * NEW_TASK empties the task, so back can't return here.
     */
    void showLoginScreen(){
        SessionManager.clearSessionManager(mContext);
        Intent logoutScreen = new Intent(mContext, LoginStarterPageActivity.class);
        logoutScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        logoutScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        logoutScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(logoutScreen);
        finish();
    }

    /**
     * Closes this screen without setting a result.
     */
    private void showNextScreen(){
        finish();
    }
}
