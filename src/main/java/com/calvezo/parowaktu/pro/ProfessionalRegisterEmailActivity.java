/*
 * validateInput reruns after every edit of either field and turns the next button on only while
 * both values pass. Pressing next posts the trimmed e-mail and password to the e-mail sign-up
 * endpoint. Only an HTTP 200 whose body code is "200" stores the returned token and opens the
 * activation screen with both values as extras; every other outcome shows a toast and stays here.
 * Leaving either field hides the soft keyboard.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
 * E-mail sign-up screen. It collects an e-mail address and a password, registers them with the
 * server, stores the returned access token and then opens the activation screen.
 */
public class ProfessionalRegisterEmailActivity extends Activity {

    /**
     * The activity itself, used as the context for the dialog, toasts, SessionManager and the next
     * intent, including inside the callback.
     */
    private Context mContext = this;
    private BaseAPIServices mApiService;
    private ImageView backButton;
    private Button nextButton;
    private EditText inputEmail;
    private EditText inputPassword;
    private TextView hintEmail;
    private TextView hintPassword;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_professional_register_email);

        backButton = (ImageView) findViewById(R.id.btnBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        nextButton = (Button) findViewById(R.id.nextStep);
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                registerNow();
            }
        });
        // Only validateInput turns it on.
        nextButton.setEnabled(false);

        inputEmail = (EditText) findViewById(R.id.inputEmail);
        // afterTextChanged reruns validateInput on each edit, so the button state always reflects
        // both fields; the other two callbacks do nothing.
        inputEmail.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

                validateInput();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // Only losing focus matters here; gaining focus leaves the keyboard alone.
        inputEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus==false){
                    hideKeyboard(ProfessionalRegisterEmailActivity.this);
                }
            }
        });

        inputPassword = (EditText) findViewById(R.id.inputPassword);
        // Same as the e-mail field: each edit rechecks both values, not just the password.
        inputPassword.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

                validateInput();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        inputPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus==false){
                    hideKeyboard(ProfessionalRegisterEmailActivity.this);
                }
            }
        });

        hintEmail = (TextView) findViewById(R.id.hintEmail);
        hintPassword = (TextView) findViewById(R.id.hintPassword);

    }


    /**
     * Next is enabled only when the trimmed e-mail has the form the forgot-password screen checks
     * and the trimmed password has at least 8 characters.
     */
    private void validateInput(){
        String email = inputEmail.getText().toString().trim();
        String password = inputPassword.getText().toString().trim();

        if(email.matches("[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z.]+") && password.length() >= 8){
            nextButton.setEnabled(true);
        }else{
            nextButton.setEnabled(false);
        }


    }

    /**
     * Takes the window token of the focused view. When nothing has focus, a new View is created so
     * hideSoftInputFromWindow is still called. Flags 0 means no extra hiding conditions.
     */
    private static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Trims again, so leading or trailing spaces never reach the server. The final locals are
     * captured for showNextScreen in the callback.
     */
    private void registerNow(){

        final String email = inputEmail.getText().toString().trim();
        final String password = inputPassword.getText().toString().trim();

        final ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoading(mContext, getString(R.string.label_loading));
        progressDialog.show();

        mApiService = APIUtilities.getAPIServiceMain();
        mApiService.professionalSignupEmail(APIUtilities.generateHeaderForAuthentication(), email, password)
                .enqueue(new Callback<Register>() {
                    @Override
                    public void onResponse(Call<Register> call, Response<Register> response) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // Three nested checks: HTTP success, HTTP status exactly 200, body code
                        // "200". A 2xx other than 200 and an HTTP error show the same toast,
                        // ending with the message header or "-".
                        if (response.isSuccessful()) {
                            if(response.code()==200){
                                if(response.body().getCode().equalsIgnoreCase("200")){
                                    // Stored before the activation screen opens, because that
                                    // screen builds its verify and resend headers from
                                    // SessionManager.getTokenValue.
                                    String token = response.body().getData().getToken();
                                    SessionManager.setAccessToken(mContext, token);
                                    showNextScreen(email, password);
                                }else{
                                    if (mContext != null) {
                                        // The server turned the sign-up down: shows the body's
                                        // message followed by its code in square brackets.
                                        Toast.makeText(mContext, response.body().getMessage()+" ["+response.body().getCode()+"]", Toast.LENGTH_SHORT).show();
                                    }
                                }

                            }else{
                                if (mContext != null) {
                                    Toast.makeText(mContext, getString(R.string.label_something_went_wrong)+" : "+ response.raw().header("message", "-"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }else{
                            if (mContext != null) {
                                Toast.makeText(mContext, getString(R.string.label_something_went_wrong)+" : "+ response.raw().header("message", "-"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Register> call, Throwable t) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (mContext != null) {
                            Toast.makeText(mContext, getString(R.string.label_failure_get_data)+"\nError : "+t.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

    /**
     * No setLogin call is made here; the activation screen stores the login once the code is
     * verified. This screen stays on the back stack under it.
     */
    private void showNextScreen(String email, String password){
        Intent intent = new Intent(mContext, ProfessionalRegisterPhoneActivationActivity.class);
        intent.putExtra("email", email);
        intent.putExtra("password", password);
        startActivity(intent);
    }

}
