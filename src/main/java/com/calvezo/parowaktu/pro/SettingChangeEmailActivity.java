/*
 * Lets a professional user set or change the account email. The current email comes from the
 * cached profile, and the typed one must match the platform email pattern; if it equals the
 * current one, the screen just closes. Otherwise a non-cancelable dialog says a logout is needed,
 * and Yes sends a profile edit carrying only the email. On success the session is cleared and the
 * login screen starts in a fresh task, while server or network failures show a toast and leave the
 * user here. getProfile refreshes the cached profile and closes the screen.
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

public class SettingChangeEmailActivity extends Activity {
    private Context mContext = this;

    private BaseAPIServices mApiService;

    private ImageView btnBack;
    /**
     * A TextView acting as the submit button; a tap runs updateEmail.
     */
    private TextView btnEdit;

    /**
     * Besides display, updateEmail compares the typed email with this text, so what it shows
     * decides whether a request is sent.
     */
    private TextView textOldEmail;
    private TextView textNewEmail;
    /**
     * Validation hint, shown only while the typed email fails the pattern.
     */
    private TextView hintNewEmail;
    private LinearLayout oldEmail;
    private EditText inputEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_change_email);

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
                updateEmail();
            }
        });

        textOldEmail = findViewById(R.id.textOldEmail);
        textNewEmail = findViewById(R.id.textNewEmail);
        hintNewEmail = findViewById(R.id.hintNewEmail);

        oldEmail = findViewById(R.id.oldEmail);

        inputEmail = findViewById(R.id.inputEmail);

        // Fills the screen from the cached profile only; nothing is fetched here.
        loadSettings();
    }

    /**
     * With no cached profile the layout keeps its default texts. getEmail() must not return null,
     * since equalsIgnoreCase is called on it.
     */
    void loadSettings(){
        UserProfile userProfile = JsonCache.getProfessionalProfile(mContext);
        if (userProfile != null){
            // An empty stored email means none is set: the current-email row is hidden and the
            // heading for the new one gets the plain email label.
            if (userProfile.getEmail().equalsIgnoreCase("")){
                oldEmail.setVisibility(View.GONE);
                textNewEmail.setText(getResources().getString(R.string.label_email));
            } else {
                oldEmail.setVisibility(View.VISIBLE);
                textOldEmail.setText(userProfile.getEmail());
            }
        }
    }

    /**
     * Validates the typed email, skips the request when it is unchanged, and asks for confirmation
     * otherwise.
     */
    private void updateEmail(){
        String email = inputEmail.getText().toString().trim();

        if (!android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            hintNewEmail.setVisibility(View.VISIBLE);
        } else {
            hintNewEmail.setVisibility(View.GONE);

            if (email.equalsIgnoreCase(textOldEmail.getText().toString())) {
                showNextScreen();
            } else {
                showDialogConfirmation();
            }
        }
    }

    /**
     * Not cancelable, so back or an outside tap can't dismiss it; only Yes sends the update, and
     * No closes the dialog.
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
        // getButton returns the buttons only after show() has created them, hence the colours are
        // set afterwards.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
    }

    /**
     * Sends a profile edit whose only filled slot, the seventh, is the new email. The field is
     * read again; the modal dialog has kept it as it was validated.
     */
    private void updateProfile() {
        Map<String, String> params = APIUtilities.createEditProfessionalProfile(
                "",
                "",
                "",
                "",
                "",
                "",
                inputEmail.getText().toString().trim(),
                "",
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
                // HTTP success plus status 200 plus body code "200" logs the user out. A wrong
                // body code shows the body's message and code as "message [code]", and other
                // statuses show the "message" header or "-".
                if (response.isSuccessful()){
                    if (response.code() == 200){
                        if (response.body().getCode().equalsIgnoreCase("200")){
                            // The new email takes effect only after a new login, so the session is
                            // dropped right away.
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
     * Refreshes the cached profile from the server and closes the screen on success. The flag only
     * decides whether the spinner appears; isShowing() skips the dismiss when it was never shown.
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
                            // Caches only the data part, replacing the profile that loadSettings
                            // reads.
                            JsonCache.setProfessionalProfile(mContext, response.body().getData());
                            showNextScreen();
                        }
                    } else {
                        if (mContext != null) {
                            // response.message() is the HTTP reason phrase, not a message field
                            // from the body.
                            Toast.makeText(mContext, response.message(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    if (mContext != null) {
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
     * Clears the session before starting the login screen, so that screen finds no token.
     */
    void showLoginScreen(){
        SessionManager.clearSessionManager(mContext);
        Intent logoutScreen = new Intent(mContext, LoginStarterPageActivity.class);
        logoutScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // CLEAR_TASK together with NEW_TASK removes every activity in the task, so back can't
        // return to settings.
        logoutScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        logoutScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(logoutScreen);
        finish();
    }

    /**
     * Only closes this screen, returning to whichever one started it.
     */
    private void showNextScreen(){
        finish();
    }
}
