/*
 * Lets a professional edit the "about me" text of their profile. The text box is seeded from the
 * cached profile. On save, the trimmed text is sent to the profile-update endpoint, and only a
 * success code triggers a second request that fetches the full profile and writes it into
 * JsonCache before the activity finishes. Blank input closes the screen without any request. A
 * failure at either step shows a toast and keeps the screen open so the user can try again.
 */
package com.calvezo.parowaktu.pro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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

public class ResumeAboutMeActivity extends Activity {

    private Context mContext;
    private ImageView btnBack;
    private TextView btnEdit;
    private EditText editText;

    private BaseAPIServices mApiService;

    public ResumeAboutMeActivity() {
        mContext = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume_about_me);

        btnBack = (ImageView) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btnEdit = (TextView) findViewById(R.id.btnEdit);
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateAboutMe();

            }
        });

        editText = (EditText) findViewById(R.id.editText);


        loadResume();
    }

    void loadResume(){
        UserProfile userProfile = JsonCache.getProfessionalProfile(mContext);
        if(userProfile!=null) {

            // Only a non-empty cached about text is copied in; otherwise the field keeps its
            // layout default.
            if(!userProfile.getAbout().equalsIgnoreCase("")){

                editText.setText(userProfile.getAbout());
            }
        }
    }

    void updateAboutMe(){

        // Whitespace-only input counts as empty. In that case the screen closes and nothing is
        // sent, so the stored text can never be cleared from this screen.
        if( editText.getText().toString().trim().equalsIgnoreCase("")){
            finish();
        }else{

            updateProfile();
        }

    }

    private void updateProfile(){

        // Only the tenth argument carries data, the trimmed about text; every other field is
        // passed as an empty string.
        Map<String,String> mapParams= APIUtilities.createEditProfessionalProfile(
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                editText.getText().toString().trim(),
                "",
                "");

        // The dialog is non-cancelable so the user cannot leave or save again while the request is
        // in flight. Both callbacks dismiss it if it is still showing.
        ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoading(mContext, getString(R.string.label_loading));
        progressDialog.show();

        mApiService = APIUtilities.getAPIServiceMain();
        mApiService.professionalUpdateProfile(APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(mContext)),mapParams).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }

                // Success needs both HTTP 200 and a body code of "200". A 200 reply with any other
                // body code shows the server message with that code in brackets.
                if(response.isSuccessful() && response.code() == 200) {
                    if(response.body().getCode().equalsIgnoreCase("200")){

                        // The update reply carries no profile, so the profile is fetched again to
                        // bring JsonCache in line with the server before leaving.
                        getProfile(true);

                    }else{

                        if(mContext!=null) {
                            Toast.makeText(mContext, response.body().getMessage() + " [" + response.body().getCode() + "]", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {

                    if(mContext!=null) {
                        // Falls back to "-" when the raw response has no message header.
                        Toast.makeText(mContext, getString(R.string.label_something_went_wrong)+" : "+response.raw().header("message","-"), Toast.LENGTH_SHORT).show();

                    }
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                if(mContext!=null) {
                    Toast.makeText(mContext, getString(R.string.label_failure_get_data) + "\nError : " + t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * withLoading only decides whether the spinner is shown. The dialog is created either way, and
     * isShowing() is false if it never appeared, so the dismiss calls are skipped.
     */
    private void getProfile(boolean withLoading){
        ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoadingSimple(mContext);
        if(withLoading){
            progressDialog.show();
        }


        mApiService = APIUtilities.getAPIServiceMain();
        mApiService.getProfessionalProfile(APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(mContext))).enqueue(new Callback<DataUserProfile>() {
            @Override
            public void onResponse(Call<DataUserProfile> call, Response<DataUserProfile> response) {
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }

                if(response.isSuccessful() && response.code() == 200) {
                    if(response.body().getCode().equalsIgnoreCase("200")){
                        // The fresh profile replaces the cached one, which
                        // ProfessionalShowProfileActivity and ProfessionalSettingActivity read
                        // again when they resume.
                        JsonCache.setProfessionalProfile(mContext,response.body().getData());

                        showNextScreen();
                    }else{
                        if(mContext!=null) {
                            Toast.makeText(mContext, response.body().getMessage() + " [" + response.body().getCode() + "]", Toast.LENGTH_SHORT).show();
                        }
                    }
                }else {
                    if (mContext != null) {
                        // error responses carry no parsed body
                        String message = response.body() != null ? response.body().getMessage() : getString(R.string.label_something_went_wrong);
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<DataUserProfile> call, Throwable t) {
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                if(mContext!=null) {
                    Toast.makeText(mContext, getString(R.string.label_failure_get_data)+"\nError : "+ t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    private void showNextScreen(){
        // Finishing returns to whichever screen opened this one, now with the updated cache.
        finish();
    }
}
