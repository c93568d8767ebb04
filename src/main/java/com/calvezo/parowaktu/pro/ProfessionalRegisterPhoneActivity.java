/*
 * Registers a professional account by phone number and password. Two text watchers keep the next
 * button enabled only while both trimmed fields are long enough. Pressing the button sends both
 * values in one asynchronous signup request behind a loading dialog that cannot be cancelled. If
 * the body code is "200", the returned token is stored through SessionManager and the activation
 * screen opens with the same phone and password. Any other outcome shows a toast and leaves the
 * user on this screen to try again.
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

public class ProfessionalRegisterPhoneActivity extends Activity {

    /**
     * Set when the activity is constructed, so it is the activity itself. It serves as the Context
     * for the dialog, the toasts, the intent and the session store used inside the network
     * callbacks.
     */
    private Context mContext = this;
    /**
     * Fetched again from APIUtilities on every registerNow call rather than once in onCreate.
     */
    private BaseAPIServices mApiService;
    private ImageView backButton;
    private Button nextButton;
    private EditText inputPhone;
    private EditText inputPassword;
    private TextView hintPhone;
    private TextView hintPassword;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_professional_register_phone);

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
        // Starts disabled so no request can be sent until validateInput has seen acceptable text
        // in both fields.
        nextButton.setEnabled(false);

        inputPhone = (EditText) findViewById(R.id.inputPhone);
        inputPhone.addTextChangedListener(new TextWatcher() {

            // Runs after every edit, including deletions, so the button state always follows the
            // current text rather than the text at some earlier moment.
            public void afterTextChanged(Editable s) {

                validateInput();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // Closes the soft keyboard when focus leaves this field, for example when the user taps
        // the password field or elsewhere.
        inputPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus==false){
                    hideKeyboard(ProfessionalRegisterPhoneActivity.this);
                }
            }
        });

        inputPassword = (EditText) findViewById(R.id.inputPassword);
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
                    hideKeyboard(ProfessionalRegisterPhoneActivity.this);
                }
            }
        });

        hintPhone = (TextView) findViewById(R.id.hintPhone);
        hintPassword = (TextView) findViewById(R.id.hintPassword);

    }


    /**
     * Decides purely on trimmed character counts, with no check that the characters are digits.
     * For example, "0812345" (7 chars) with "abcdefgh" (8) enables the button, while " 123456 "
     * trims to 6 characters and disables it whatever the password is.
     */
    private void validateInput(){
        String phone = inputPhone.getText().toString().trim();
        String password = inputPassword.getText().toString().trim();

        if(phone.length() >= 7 && password.length() >= 8){
            nextButton.setEnabled(true);
        }else{
            nextButton.setEnabled(false);
        }


    }

    /**
     * Asks the input method manager to hide the keyboard for the focused view's window. When
     * nothing has focus, it creates a new View so there is still a view to take a window token
     * from.
     */
    private static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void registerNow(){

        // Reads and trims the fields again at click time, the same way validateInput does, so the
        // values sent are the ones that enabled the button. They are final so the callback can
        // pass them on.
        final String phone = inputPhone.getText().toString().trim();
        final String password = inputPassword.getText().toString().trim();

        // Cannot be dismissed by the user. Both onResponse and onFailure dismiss it, which is what
        // unblocks the screen again.
        final ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoading(mContext, getString(R.string.label_loading));
        progressDialog.show();

        mApiService = APIUtilities.getAPIServiceMain();
        // Uses the authentication header rather than a token header, since no session token exists
        // before signup. Retrofit delivers the callbacks on the Android main thread, so they may
        // touch views and start activities directly.
        mApiService.professionalSignupPhone(APIUtilities.generateHeaderForAuthentication(), phone, password)
                .enqueue(new Callback<Register>() {
                    @Override
                    public void onResponse(Call<Register> call, Response<Register> response) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // Success needs three checks to pass in turn: an HTTP 2xx, an exact status
                        // of 200, and a body code string of "200". A 201, for example, passes the
                        // first check but falls to the generic message.
                        if (response.isSuccessful()) {
                            if(response.code()==200){
                                if(response.body().getCode().equalsIgnoreCase("200")){
                                    String token = response.body().getData().getToken();
                                    // The token is saved before the next screen starts, so it is
                                    // already in the session store when that screen runs.
                                    SessionManager.setAccessToken(mContext, token);
                                    showNextScreen(phone, password);
                                }else{
                                    if (mContext != null) {
                                        // The server's own message is shown with its code in
                                        // brackets, for example "Phone already used [400]".
                                        Toast.makeText(mContext, response.body().getMessage()+" ["+response.body().getCode()+"]", Toast.LENGTH_SHORT).show();
                                    }
                                }

                            }else{
                                if (mContext != null) {
                                    // Reads a header named "message" from the raw HTTP response
                                    // and shows "-" when the header is absent.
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
                            // Reached on network or conversion errors, where there is no response
                            // at all, so the throwable's message is shown instead.
                            Toast.makeText(mContext, getString(R.string.label_failure_get_data)+"\nError : "+t.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

    /**
     * This activity is not finished, so Back from the activation screen returns here with the
     * fields still filled in.
     */
    private void showNextScreen(String phone, String password){
        Intent intent = new Intent(mContext, ProfessionalRegisterPhoneActivationActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("password", password);
        startActivity(intent);
    }

}
