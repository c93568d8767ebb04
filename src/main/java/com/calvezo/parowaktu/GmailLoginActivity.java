/*
 * Runs a Google sign-in that asks for the account's email, then signs that email up on the app's
 * backend as a professional or a company and moves on to the next screen. The caller picks the
 * branch with the "nextType" extra, one of the four TYPE_ values. The email reaches updateUI in
 * one of two ways: from an account already signed in, picked up on the first onStart, or from the
 * picker's result through onActivityResult and handleSignInResult. A backend success stores the
 * token and login in SessionManager. It then either opens profile creation, or fetches the profile
 * into JsonCache and opens the main menu; failures show a toast or a dialog and close the
 * activity.
 */
package com.calvezo.parowaktu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.calvezo.parowaktu.company.CompanyCreateProfileActivity;
import com.calvezo.parowaktu.company.CompanyMainMenuActivity;
import com.calvezo.parowaktu.model.company.profile.DataCompanyProfile;
import com.calvezo.parowaktu.model.professional.profile.DataUserProfile;
import com.calvezo.parowaktu.model.register.Register;
import com.calvezo.parowaktu.pro.ProfessionalCreateProfileActivity;
import com.calvezo.parowaktu.pro.ProfessionalMainMenuActivity;
import com.calvezo.parowaktu.utility.APIUtilities;
import com.calvezo.parowaktu.utility.BaseAPIServices;
import com.calvezo.parowaktu.utility.Constanta;
import com.calvezo.parowaktu.utility.JsonCache;
import com.calvezo.parowaktu.utility.ProgressLoading;
import com.calvezo.parowaktu.utility.SessionManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GmailLoginActivity extends Activity {

    /**
     * Values the caller passes in the "nextType" extra; updateUI and the signup callbacks compare
     * them case-insensitively to choose the professional or company endpoint and the register or
     * login path.
     */
    public static String TYPE_PROFESSIONAL_REGISTER = "TYPE_PROFESSIONAL_REGISTER";
    public static String TYPE_PROFESSIONAL_LOGIN = "TYPE_PROFESSIONAL_LOGIN";
    public static String TYPE_COMPANY_REGISTER = "TYPE_COMPANY_REGISTER";
    public static String TYPE_COMPANY_LOGIN = "TYPE_COMPANY_LOGIN";

    /**
     * The activity itself, used as the context for dialogs, toasts, intents and SessionManager
     * calls, including from inside the Retrofit callbacks.
     */
    private Context mContext = GmailLoginActivity.this;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Request code that lets onActivityResult recognise the picker's result among any other
     * results.
     */
    private int RC_SIGN_IN = 900973;
    /**
     * Set once from the launching intent in onCreate; a value matching none of the TYPE_ constants
     * makes updateUI take neither branch.
     */
    private String nextType = "";
    /**
     * Reassigned from APIUtilities before each request rather than kept from onCreate.
     */
    private BaseAPIServices mApiService;
    /**
     * False until the first onStart, so only that call looks up an account signed in earlier.
     */
    private boolean started = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gmail_login);

        // Only the email is requested, since the email is all the backend signup calls send.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        // Precondition: the launching intent carries extras holding "nextType", as getExtras() is
        // used directly.
        nextType = getIntent().getExtras().getString("nextType");
        // With an account already signed in, no picker is shown; the first onStart hands that
        // account to updateUI instead.
        if (GoogleSignIn.getLastSignedInAccount(this) == null) signIn();
    }

    private void signIn() {
        // The picker's outcome comes back in onActivityResult under RC_SIGN_IN.
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            // A cancelled or failed pick surfaces inside handleSignInResult as an ApiException
            // rather than here.
            handleSignInResult(task);
        }
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // Throws ApiException when the pick failed or was cancelled, jumping to the catch
            // block.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            // An empty error string marks success, so updateUI looks only at the account.
            updateUI(account, "");

        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            System.out.println("signInResult:failed code=" + e.getStatusCode());
            System.out.println("signInResult:failed message=" + e.getMessage());
            System.out.println("signInResult:failed error" + e.getStatusMessage());

            // Wraps the status code in brackets, e.g. status 7 gives "[7]"; a non-empty string is
            // what makes updateUI show the failure dialog.
            updateUI(null, "[" + e.getStatusCode() + "]");
        }
    }

    @Override
    protected void onStart() {
        // Only the first start takes an account signed in earlier (onCreate then shows no picker);
        // the picker's answer comes through onActivityResult.
        GoogleSignInAccount account = started ? null : GoogleSignIn.getLastSignedInAccount(this);
        // Set before updateUI so that later starts, such as the one after the picker closes, pass
        // a null account with an empty message, which updateUI ignores.
        started = true;
        updateUI(account, "");
        super.onStart();
    }

    /**
     * With an account, the email goes to the professional or company signup according to nextType;
     * without one, a non-empty errorMessage produces a register-failed or login-failed dialog
     * ending in that code.
     */
    private void updateUI(GoogleSignInAccount account, String errorMessage) {
        if (account != null) {
            final String email = account.getEmail();
            System.out.println("Email : " + email);
            // Register and login share one signup call per role; nextType is checked again in its
            // callback to pick the next screen.
            if(nextType.equalsIgnoreCase(TYPE_PROFESSIONAL_REGISTER)
                    || nextType.equalsIgnoreCase(TYPE_PROFESSIONAL_LOGIN)) {
                registerNowProfessional(email);
            } else if(nextType.equalsIgnoreCase(TYPE_COMPANY_REGISTER)
                    || nextType.equalsIgnoreCase(TYPE_COMPANY_LOGIN)) {
                registerNowCompany(email);
            }
        } else {
            // An empty message means there is no failure to report, as when onStart finds no
            // earlier account.
            if(!errorMessage.equalsIgnoreCase("")) {
                if(nextType.equalsIgnoreCase(TYPE_PROFESSIONAL_REGISTER)) {
                    showFailure(getResources().getString(R.string.label_gmail_register_failed) + "\n" + errorMessage);
                } else if(nextType.equalsIgnoreCase(TYPE_PROFESSIONAL_LOGIN)) {
                    showFailure(getResources().getString(R.string.label_gmail_login_failed) + "\n" + errorMessage);
                } else if(nextType.equalsIgnoreCase(TYPE_COMPANY_REGISTER)) {
                    showFailure(getResources().getString(R.string.label_gmail_register_failed) + "\n" + errorMessage);
                } else if(nextType.equalsIgnoreCase(TYPE_COMPANY_LOGIN)) {
                    showFailure(getResources().getString(R.string.label_gmail_login_failed) + "\n" + errorMessage);
                }
            }
        }
    }

    private void registerNowProfessional(final String email) {
        // Non-cancelable, so the user cannot act on this screen while the request runs; each
        // callback dismisses it first.
        final ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoading(mContext, getString(R.string.label_loading));
        progressDialog.show();

        mApiService = APIUtilities.getAPIServiceMain();
        // Sends the email with the authentication-only header, since no token exists yet; the
        // token in the response is what the profile request uses next.
        mApiService.professionalSignupGmail(APIUtilities.generateHeaderForAuthentication(), email)
                .enqueue(new Callback<Register>() {
                    @Override
                    public void onResponse(Call<Register> call, Response<Register> response) {
                        if(progressDialog.isShowing()) progressDialog.dismiss();

                        // Success needs both layers: the HTTP status must be 200 and the body's
                        // own code string must be "200".
                        if (response.isSuccessful() && response.code() == 200) {
                            if (response.body().getCode().equalsIgnoreCase("200")) {
                                //set token
                                final String token = response.body().getData().getToken();
                                // Saved before getUserProfile runs, because that method reads the
                                // token back through SessionManager.getTokenValue.
                                SessionManager.setAccessToken(mContext, token);
                                // Empty strings fill the two remaining login fields; only the user
                                // type and email are known at this point.
                                SessionManager.setLogin(mContext, Constanta.USER_TYPE_PROFESSIONAL, email, "", "");

                                //next intent page
                                if(nextType.equalsIgnoreCase(TYPE_PROFESSIONAL_REGISTER)) {
                                    // Register path: an account already registered with a
                                    // completed profile goes straight to fetching the profile and
                                    // the main menu; every other case opens profile creation.
                                    if(response.body().getData().isIs_already_registered()) {
                                        if(response.body().getData().isIs_completed()) {
                                            getUserProfile();
                                        } else {
                                            Intent intent = new Intent(mContext, ProfessionalCreateProfileActivity.class);
                                            startActivity(intent);
                                            // Finishing removes this screen, so going back from
                                            // profile creation does not land on it.
                                            finish();
                                        }
                                    } else {
                                        //go to create profile
                                        Intent intent = new Intent(mContext, ProfessionalCreateProfileActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                } else if(nextType.equalsIgnoreCase(TYPE_PROFESSIONAL_LOGIN)) {
                                    // Login path always fetches the profile, whatever the
                                    // registration flags say.
                                    getUserProfile();
                                }
                            } else {
                                // Backend-level rejection: shows the body's message followed by
                                // its code in brackets, then closes this screen.
                                if (mContext != null) Toast.makeText(mContext, response.body().getMessage() + " [" + response.body().getCode() + "]", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        } else {
                            // Non-200 HTTP status: the text comes from a "message" response
                            // header, or "-" when that header is absent.
                            if (mContext != null) Toast.makeText(mContext, getString(R.string.label_something_went_wrong) + " : " + response.raw().header("message", "-"), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Call<Register> call, Throwable t) {
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                        // The request itself failed, as on a network error; the throwable's
                        // message is shown and the screen closes.
                        if (mContext != null) Toast.makeText(mContext, getString(R.string.label_failure_get_data) + "\nError : " + t.getMessage(), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
    }

    /**
     * Same flow as registerNowProfessional, but it calls the company signup endpoint, stores the
     * session as USER_TYPE_COMPANY and routes to the company screens.
     */
    private void registerNowCompany(final String email) {
        final ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoading(mContext, getString(R.string.label_loading));
        progressDialog.show();

        mApiService = APIUtilities.getAPIServiceMain();
        mApiService.companySignupGmail(APIUtilities.generateHeaderForAuthentication(), email)
                .enqueue(new Callback<Register>() {
                    @Override
                    public void onResponse(Call<Register> call, Response<Register> response) {
                        if(progressDialog.isShowing()) progressDialog.dismiss();

                        if (response.isSuccessful() && response.code() == 200) {
                            if (response.body().getCode().equalsIgnoreCase("200")) {
                                //set token
                                final String token = response.body().getData().getToken();
                                SessionManager.setAccessToken(mContext, token);
                                SessionManager.setLogin(mContext, Constanta.USER_TYPE_COMPANY, email, "", "");

                                //next intent page
                                if(nextType.equalsIgnoreCase(TYPE_COMPANY_REGISTER)) {
                                    if(response.body().getData().isIs_already_registered()) {
                                        if(response.body().getData().isIs_completed()) {
                                            getCompanyProfile();
                                        } else {
                                            Intent intent = new Intent(mContext, CompanyCreateProfileActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    } else {
                                        //go to create profile
                                        Intent intent = new Intent(mContext, CompanyCreateProfileActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                } else if(nextType.equalsIgnoreCase(TYPE_COMPANY_LOGIN)) {
                                    getCompanyProfile();
                                }
                            } else {
                                if (mContext != null) Toast.makeText(mContext, response.body().getMessage() + " [" + response.body().getCode() + "]", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        } else {
                            if (mContext != null) Toast.makeText(mContext, getString(R.string.label_something_went_wrong) + " : " + response.raw().header("message", "-"), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Call<Register> call, Throwable t) {
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                        if (mContext != null) Toast.makeText(mContext, getString(R.string.label_failure_get_data) + "\nError : " + t.getMessage(), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
    }

    /**
     * Fetches the professional profile with the token saved just before and caches it when the
     * body code is "200". The main menu then opens on every outcome, so a failed fetch still
     * completes the login.
     */
    private void getUserProfile() {
        final ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoadingSimple(mContext);
        progressDialog.show();

        mApiService = APIUtilities.getAPIServiceMain();
        mApiService.getProfessionalProfile(APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(mContext)))
                .enqueue(new Callback<DataUserProfile>() {
                    @Override
                    public void onResponse(Call<DataUserProfile> call, Response<DataUserProfile> response) {
                        // The isFinishing check avoids touching the dialog once the activity has
                        // begun to close.
                        if (!GmailLoginActivity.this.isFinishing() && progressDialog.isShowing()) progressDialog.dismiss();

                        if (response.isSuccessful() && response.code() == 200) {
                            if(response.body().getCode().equalsIgnoreCase("200")) {
                                JsonCache.setProfessionalProfile(mContext, response.body().getData());
                            }
                        } else {
                            // an unsuccessful response has no body
                            if (mContext != null) Toast.makeText(mContext, response.body() != null ? response.body().getMessage() : response.raw().header("message", "-"), Toast.LENGTH_SHORT).show();
                        }
                        // Reached after both success and error responses, so the user always moves
                        // on to the main menu.
                        showProfessionalMainMenu();
                    }

                    @Override
                    public void onFailure(Call<DataUserProfile> call, Throwable t) {
                        if (!GmailLoginActivity.this.isFinishing() && progressDialog.isShowing()) progressDialog.dismiss();

                        if (mContext != null) Toast.makeText(mContext, getString(R.string.label_failure_get_data) + "\nError : " + t.getMessage(), Toast.LENGTH_SHORT).show();
                        showProfessionalMainMenu();
                    }
                });
    }

    private void getCompanyProfile() {
        // Marks profile creation in SessionManager before the request; showCompanyMainMenu marks
        // it again afterwards.
        SessionManager.setCreateProfile(mContext);

        final ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoadingSimple(mContext);
        // The rest mirrors getUserProfile for the company side: cache on a body code of "200",
        // then the company main menu on every outcome.
        progressDialog.show();

        mApiService = APIUtilities.getAPIServiceMain();
        mApiService.getCompanyProfile(APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(mContext)))
                .enqueue(new Callback<DataCompanyProfile>() {
                    @Override
                    public void onResponse(Call<DataCompanyProfile> call, Response<DataCompanyProfile> response) {
                        if (!GmailLoginActivity.this.isFinishing() && progressDialog.isShowing()) progressDialog.dismiss();

                        if (response.isSuccessful() && response.code() == 200) {
                            if(response.body().getCode().equalsIgnoreCase("200")) {
                                JsonCache.setCompanyProfile(mContext, response.body().getData());
                            }
                        } else {
                            // an unsuccessful response has no body
                            if (mContext != null) Toast.makeText(mContext, response.body() != null ? response.body().getMessage() : response.raw().header("message", "-"), Toast.LENGTH_SHORT).show();
                        }
                        showCompanyMainMenu();
                    }

                    @Override
                    public void onFailure(Call<DataCompanyProfile> call, Throwable t) {
                        if (!GmailLoginActivity.this.isFinishing() && progressDialog.isShowing()) progressDialog.dismiss();

                        if (mContext != null) Toast.makeText(mContext, getString(R.string.label_failure_get_data) + "\nError : " + t.getMessage(), Toast.LENGTH_SHORT).show();
                        showCompanyMainMenu();
                    }
                });
    }

    /**
     * Called from both callbacks of getUserProfile, so it runs whether or not the profile was
     * cached.
     */
    private void showProfessionalMainMenu() {
        SessionManager.setCreateProfile(mContext);

        Intent intent = new Intent(mContext, ProfessionalMainMenuActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // NEW_TASK together with CLEAR_TASK clears the existing task, so the main menu becomes its
        // root and Back cannot return to the login screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    private void showCompanyMainMenu() {
        SessionManager.setCreateProfile(mContext);

        Intent intent = new Intent(mContext, CompanyMainMenuActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Same task clearing as the professional menu, leaving the company main menu as the task's
        // only screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Shows a modal error whose only way out is OK, which closes this activity;
     * setCancelable(false) stops Back or an outside tap from dismissing it without finishing.
     */
    private void showFailure(String alertData) {
        AlertDialog.Builder builder = new AlertDialog.Builder(GmailLoginActivity.this);
        builder.setMessage(alertData)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
        // The button exists only once the dialog has been shown, which is why its colour is set
        // after show().
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
    }
}
