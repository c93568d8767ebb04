/*
 * Finishes a Facebook sign-in for either a company or a professional account and routes the user
 * to the right next screen. onCreate reuses a valid Facebook token or starts the login flow
 * itself. graphSuccess then reads the user's name and email from the Graph API. nextType picks
 * company or professional sign-up, and that call sends the email to the backend, which returns a
 * session token. The token is stored before any profile request, because getUserProfile and
 * getCompanyProfile build their headers from the stored token. Each path ends by starting another
 * activity or by finishing this one.
 */
package com.calvezo.parowaktu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FacebookLoginActivity extends Activity {
    /**
     * Holds the activity itself, so the Retrofit callbacks below can show toasts and start
     * activities from it.
     */
    private Context mContext = this;
    /**
     * Receives the Facebook login result through onActivityResult and passes it to the callback
     * registered in onCreate.
     */
    private CallbackManager callbackManager;
    private LoginButton loginButton;
    private BaseAPIServices mApiService;
    /**
     * Stays empty until onCreate copies the "nextType" extra. graphSuccess and the sign-up
     * callbacks compare it case-insensitively against the four TYPE_ constants below.
     */
    private String nextType = "";
    /**
     * Callers put one of these values in the "nextType" extra. The REGISTER or LOGIN part decides
     * whether a newly signed-up account goes to profile creation or straight to the main menu.
     */
    public static String TYPE_PROFESSIONAL_REGISTER = "TYPE_PROFESSIONAL_REGISTER",
        TYPE_PROFESSIONAL_LOGIN = "TYPE_PROFESSIONAL_LOGIN",
        TYPE_COMPANY_REGISTER = "TYPE_COMPANY_REGISTER",
        TYPE_COMPANY_LOGIN = "TYPE_COMPANY_LOGIN";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facebook_login);

        Bundle bundle = getIntent().getExtras();
        nextType = bundle.getString("nextType");

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A token counts as usable only if it exists and has not expired. An expired token sends
        // the user through the login dialog again, just as if there were no token.
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
        System.out.println("isLoggedIn FB::::: " + isLoggedIn);

        loginButton = (LoginButton) findViewById(R.id.login_button);
        // Only the email permission is requested. The name and email read later come from the
        // Graph /me request, not from the login result.
        loginButton.setReadPermissions(Arrays.asList("email"));

        callbackManager = CallbackManager.Factory.create();
        // The callback fires only after onActivityResult forwards the login activity's result
        // through callbackManager.
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

                AccessToken accessToken = loginResult.getAccessToken();
                Profile.getCurrentProfile();
                graphSuccess(accessToken);
            }

            @Override
            public void onCancel() {
                Toast.makeText(getApplicationContext(), "Cancel login using Facebook", Toast.LENGTH_SHORT).show();
                // Logging out after a cancel clears any leftover Facebook session, so the next
                // attempt starts fresh.
                LoginManager.getInstance().logOut();
            }

            @Override
            public void onError(FacebookException e) {
                Toast.makeText(getApplicationContext(), "FacebookException: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                System.out.println("FacebookException: " + e.getMessage());
            }
        });
        // The button is never shown or tapped by the user. It is kept only so callOnClick below
        // can start the Facebook login flow in code.
        loginButton.setVisibility(View.GONE);

        // A still-valid token skips the login dialog and goes straight to the Graph request.
        // Otherwise the simulated click opens the login flow, and onSuccess reaches graphSuccess
        // later.
        if (isLoggedIn) graphSuccess(accessToken);
        else loginButton.callOnClick();
    }

    /**
     * Asynchronously fetches the signed-in user's /me profile with the given token. The email is
     * then passed to the company or professional sign-up call chosen by nextType.
     */
    private void graphSuccess(AccessToken token) {
        GraphRequest request = GraphRequest.newMeRequest(
            token,
            new GraphRequest.GraphJSONObjectCallback() {
                @Override
                public void onCompleted(JSONObject object, GraphResponse response) {

                    System.out.println("FacebookLoginActivity Response " + response.toString());
                    try {
                        // getString throws JSONException when a field is absent, for example if
                        // the user declined the email permission. The catch below then only logs
                        // it, and no sign-up call is made.
                        String name = object.getString("name");
                        String email = object.getString("email");
                        System.out.println("GraphRequest onCompleted : " + name + ", " + email);

                        // If nextType matches none of the four constants, neither branch runs and
                        // the activity stays open with nothing visible.
                        if (nextType.equalsIgnoreCase(TYPE_COMPANY_REGISTER) || nextType.equalsIgnoreCase(TYPE_COMPANY_LOGIN)) {
                            registerNowCompany(email);
                        } else if (nextType.equalsIgnoreCase(TYPE_PROFESSIONAL_REGISTER) || nextType.equalsIgnoreCase(TYPE_PROFESSIONAL_LOGIN)) {
                            registerNowProfessional(email);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        System.out.println("GraphRequest JSONException : " + e.getMessage());
                    }
                }
            });
        Bundle parameters = new Bundle();
        // More fields are requested than are read here. Only name and email are used, and name
        // only for logging.
        parameters.putString("fields", "id ,name, email, gender, birthday");
        request.setParameters(parameters);
        request.executeAsync();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without this forwarding, the Facebook login result never reaches the registered
        // callback, so onSuccess, onCancel and onError would never run.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends the Facebook email to the company sign-up endpoint and stores the returned session
     * token. It then goes to profile creation or to the company profile fetch, depending on
     * nextType and the account's state.
     */
    private void registerNowCompany(final String email) {
        // The loading dialog cannot be cancelled, so the user waits for the call to finish. Every
        // callback branch dismisses it first.
        final ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoading(mContext, getString(R.string.label_loading));
        progressDialog.show();

        //Ini untuk connection API
        mApiService = APIUtilities.getAPIServiceMain();
        mApiService.companySignupFb(APIUtilities.generateHeaderForAuthentication(), email).enqueue(new Callback<Register>() {
            @Override
            public void onResponse(Call<Register> call, Response<Register> response) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                // Only an HTTP 200 passes. Any other 2xx, such as 201, falls to the else branch
                // and is reported as an error.
                if (response.isSuccessful() && response.code() == 200){

                    // The payload carries its own code as a string. An HTTP 200 whose body code is
                    // not "200" is treated as a rejection, and its message and code are shown.
                    if (response.body().getCode().equalsIgnoreCase("200")) {
                        String token = response.body().getData().getToken();

                        // The token must be saved before getCompanyProfile runs, because that
                        // method reads it back through SessionManager.getTokenValue.
                        SessionManager.setAccessToken(mContext, token);
                        SessionManager.setLogin(mContext, Constanta.USER_TYPE_COMPANY, email, "", "");

                        // For a registration, only an account that is both already registered and
                        // completed skips profile creation. Registered but incomplete accounts and
                        // brand-new ones both open CompanyCreateProfileActivity.
                        if (nextType.equalsIgnoreCase(TYPE_COMPANY_REGISTER)) {
                            if (response.body().getData().isIs_already_registered()) {
                                if (response.body().getData().isIs_completed()) {
                                    getCompanyProfile();
                                } else {
                                    Intent i = new Intent(mContext, CompanyCreateProfileActivity.class);
                                    startActivity(i);
                                    finish();
                                }
                            } else {
                                Intent i = new Intent(mContext, CompanyCreateProfileActivity.class);
                                startActivity(i);
                                finish();
                            }
                        } else if (nextType.equalsIgnoreCase(TYPE_COMPANY_LOGIN)) {
                            // A login never checks the registration flags and always goes to the
                            // profile fetch.
                            getCompanyProfile();
                        }
                    } else {
                        if (mContext != null)
                            Toast.makeText(mContext, response.body().getMessage() + " [" +
                                    response.body().getCode() + "]", Toast.LENGTH_SHORT).show();

                        finish();
                    }
                } else {
                    if (mContext != null)
                        Toast.makeText(mContext, getString(R.string.label_something_went_wrong) + " : " +
                                response.raw().header("message", "-"), Toast.LENGTH_SHORT).show();

                    finish();
                }
            }

            @Override
            public void onFailure(Call<Register> call, Throwable t) {
                // A network or conversion failure reports the error and closes this screen,
                // without storing anything.
                if (progressDialog.isShowing()) progressDialog.dismiss();
                if (mContext != null)
                    Toast.makeText(mContext, getString(R.string.label_failure_get_data)
                            + "\nError : " + t.getMessage(), Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * Does the same as registerNowCompany but against the professional sign-up endpoint. It stores
     * the user type as professional and routes to professional profile creation or getUserProfile.
     */
    private void registerNowProfessional(final String email) {
        final ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoading(mContext, getString(R.string.label_loading));
        progressDialog.show();

        //Ini untuk connection API
        mApiService = APIUtilities.getAPIServiceMain();
        mApiService.professionalSignupFb(APIUtilities.generateHeaderForAuthentication(), email).enqueue(new Callback<Register>() {
            @Override
            public void onResponse(Call<Register> call, Response<Register> response) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                if (response.isSuccessful() && response.code() == 200){

                    if (response.body().getCode().equalsIgnoreCase("200")) {
                        String token = response.body().getData().getToken();
                        // The token is saved before getUserProfile, which builds its request
                        // header from the stored value.
                        SessionManager.setAccessToken(mContext, token);
                        SessionManager.setLogin(mContext, Constanta.USER_TYPE_PROFESSIONAL, email, "", "");

                        // Same routing as the company path: only an already registered and
                        // completed account skips ProfessionalCreateProfileActivity.
                        if (nextType.equalsIgnoreCase(TYPE_PROFESSIONAL_REGISTER)) {
                            if (response.body().getData().isIs_already_registered()) {
                                if (response.body().getData().isIs_completed()) {
                                    getUserProfile();
                                } else {
                                    Intent i = new Intent(mContext, ProfessionalCreateProfileActivity.class);
                                    startActivity(i);
                                    finish();
                                }
                            } else {
                                Intent i = new Intent(mContext, ProfessionalCreateProfileActivity.class);
                                startActivity(i);
                                finish();
                            }
                        } else if (nextType.equalsIgnoreCase(TYPE_PROFESSIONAL_LOGIN)) {
                            getUserProfile();
                        }
                    } else {
                        if (mContext != null)
                            Toast.makeText(mContext, response.body().getMessage() + " [" +
                                    response.body().getCode() + "]", Toast.LENGTH_SHORT).show();

                        finish();
                    }
                } else {
                    if (mContext != null)
                        Toast.makeText(mContext, getString(R.string.label_something_went_wrong) + " : " +
                                response.raw().header("message", "-"), Toast.LENGTH_SHORT).show();

                    finish();
                }
            }

            @Override
            public void onFailure(Call<Register> call, Throwable t) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                if (mContext != null)
                    Toast.makeText(mContext, getString(R.string.label_failure_get_data)
                            + "\nError : " + t.getMessage(), Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * Fetches the professional profile with the stored session token and caches it. Whether the
     * call succeeds, is rejected or fails, it still ends in showProfessionalMainMenu.
     */
    private void getUserProfile() {
        final ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoadingSimple(mContext);
        progressDialog.show();

        mApiService = APIUtilities.getAPIServiceMain();
        mApiService.getProfessionalProfile(APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(mContext))).enqueue(new Callback<DataUserProfile>() {
            @Override
            public void onResponse(Call<DataUserProfile> call, Response<DataUserProfile> response) {
                // The dialog is dismissed only while the activity is not finishing, so it is not
                // touched on a window that is closing.
                if (!isFinishing()) {
                    if(progressDialog.isShowing()) progressDialog.dismiss();
                }

                if (response.isSuccessful() && response.code() == 200){
                    if (response.body().getCode().equalsIgnoreCase("200")) {
                        // The cache is written only when the body code is "200". Other body codes
                        // skip caching silently, without a toast, and still open the main menu.
                        JsonCache.setProfessionalProfile(mContext, response.body().getData());
                    }
                } else {
                    if (mContext != null)
                        Toast.makeText(mContext, response.body() != null ? response.body().getMessage()
                                : getString(R.string.label_something_went_wrong), Toast.LENGTH_SHORT).show();
                }

                showProfessionalMainMenu();
            }

            @Override
            public void onFailure(Call<DataUserProfile> call, Throwable t) {
                if (!isFinishing())
                    if(progressDialog.isShowing()) progressDialog.dismiss();

                if (mContext != null)
                    Toast.makeText(mContext, getString(R.string.label_failure_get_data) +
                            "\nError : " + t.getMessage(), Toast.LENGTH_SHORT).show();
                showProfessionalMainMenu();
            }
        });
    }

    /**
     * Marks create-profile in the session, fetches the company profile with the stored token, and
     * caches it on success. It always ends in showCompanyMainMenu.
     */
    private void getCompanyProfile() {
        SessionManager.setCreateProfile(mContext);
        final ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoadingSimple(mContext);
        progressDialog.show();

        mApiService = APIUtilities.getAPIServiceMain();
        mApiService.getCompanyProfile(APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(mContext))).enqueue(new Callback<DataCompanyProfile>() {
            @Override
            public void onResponse(Call<DataCompanyProfile> call, Response<DataCompanyProfile> response) {
                if (!isFinishing()) {
                    if(progressDialog.isShowing()) progressDialog.dismiss();
                }

                if (response.isSuccessful() && response.code() == 200){
                    if (response.body().getCode().equalsIgnoreCase("200")) {
                        // The company profile is cached only for body code "200". A failed fetch
                        // still opens the main menu, with nothing new cached.
                        JsonCache.setCompanyProfile(mContext, response.body().getData());
                    }
                } else {
                    if (mContext != null)
                        Toast.makeText(mContext, response.body() != null ? response.body().getMessage()
                                : getString(R.string.label_something_went_wrong), Toast.LENGTH_SHORT).show();
                }

                showCompanyMainMenu();
            }

            @Override
            public void onFailure(Call<DataCompanyProfile> call, Throwable t) {
                if (!isFinishing())
                    if(progressDialog.isShowing()) progressDialog.dismiss();

                if (mContext != null)
                    Toast.makeText(mContext, getString(R.string.label_failure_get_data) +
                            "\nError : " + t.getMessage(), Toast.LENGTH_SHORT).show();
                showCompanyMainMenu();
            }
        });
    }

    /**
     * NEW_TASK together with CLEAR_TASK clears the existing task, so the main menu becomes its
     * root. Back then cannot return to this or earlier login screens.
     */
    private void showProfessionalMainMenu(){
        SessionManager.setCreateProfile(mContext);
        Intent i = new Intent(mContext, ProfessionalMainMenuActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }

    /**
     * Same as showProfessionalMainMenu but opens CompanyMainMenuActivity as the root of a fresh
     * task after marking create-profile in the session.
     */
    private void showCompanyMainMenu(){
        SessionManager.setCreateProfile(mContext);
        Intent i = new Intent(mContext, CompanyMainMenuActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }
}
