/*
 * Acts as a hub for the professional resume. It fills its summary views from the locally cached
 * profile and section lists when created and each time it returns to the front. Each section row
 * opens its own editor screen, and this screen rereads the cache when that editor closes. Keyword
 * and salary are edited right here. Both Back and Save run updateKeywordAndSalary, which closes
 * the screen at once when both fields are empty. Otherwise it sends a profile update carrying only
 * those two values and closes only once the server reports code "200".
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvezo.parowaktu.R;
import com.calvezo.parowaktu.model.common.CommonResponse;
import com.calvezo.parowaktu.model.education.Education;
import com.calvezo.parowaktu.model.experience.Experience;
import com.calvezo.parowaktu.model.professional.profile.UserProfile;
import com.calvezo.parowaktu.utility.APIUtilities;
import com.calvezo.parowaktu.utility.BaseAPIServices;
import com.calvezo.parowaktu.utility.Helper;
import com.calvezo.parowaktu.utility.JsonCache;
import com.calvezo.parowaktu.utility.ProgressLoading;
import com.calvezo.parowaktu.utility.SessionManager;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfessionalResumeActivity extends Activity {

    /**
     * Equals the activity itself; it is used for cache reads, intents, the dialog and the toasts
     * inside callbacks.
     */
    private Context mContext = this;
    private BaseAPIServices mApiService;

    private ImageView btnBack;
    private Button btnSave;
    private LinearLayout listAboutMe;
    private LinearLayout listEducation;
    private LinearLayout listExperience;
    private LinearLayout listSkill;
    private LinearLayout listLanguage;
    private LinearLayout listUploadDoc;

    private TextView resumeAboutMe;
    private TextView resumeEducation;
    private TextView resumeExperience;
    private TextView resumeSkill;
    private TextView resumeLanguage;
    private TextView resumeStatusUploadDoc;
    private EditText resumeKataKunci;
    private EditText resumeSalary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_professional_resume);

        btnBack = (ImageView) findViewById(R.id.btnBack);
        // Back does not simply close the screen: like Save, it may first send keyword and salary.
        // The screen then stays open if that request fails.
        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                updateKeywordAndSalary();
            }
        });

        btnSave = (Button) findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                updateKeywordAndSalary();
            }
        });

        listAboutMe = (LinearLayout) findViewById(R.id.listAboutMe);
        listAboutMe.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showAboutMe();
            }
        });

        listEducation = (LinearLayout) findViewById(R.id.listEducation);
        listEducation.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showEducation();
            }
        });

        listExperience = (LinearLayout) findViewById(R.id.listExperience);
        listExperience.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showWorkExperience();
            }
        });

        listSkill = (LinearLayout) findViewById(R.id.listSkill);
        listSkill.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showSkills();
            }
        });

        listLanguage = (LinearLayout) findViewById(R.id.listLanguage);
        listLanguage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showLanguageSkill();
            }
        });

        listUploadDoc = (LinearLayout) findViewById(R.id.listUploadDoc);
        listUploadDoc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

            }
        });

        resumeAboutMe = (TextView) findViewById(R.id.resumeAboutMe);
        resumeEducation = (TextView) findViewById(R.id.resumeEducation);
        resumeExperience = (TextView) findViewById(R.id.resumeExperience);
        resumeSkill = (TextView) findViewById(R.id.resumeSkill);
        resumeLanguage = (TextView) findViewById(R.id.resumeLanguage);
        resumeStatusUploadDoc = (TextView) findViewById(R.id.resumeStatusUploadDoc);
        // Keyword field, the only section besides salary that is edited on this screen rather than
        // in a separate editor.
        resumeKataKunci = (EditText) findViewById(R.id.resumeKataKunci);
        resumeSalary = (EditText) findViewById(R.id.resumeSalary);

        loadAllResume(true);

    }

    /**
     * Fills the views from the locally cached profile only; nothing is fetched here. With no
     * cached profile, every view keeps what it already shows. Keyword and salary, edited on this
     * screen, are filled only when isForceUpdate is set (the first load), so a reload on resume
     * keeps what the user typed.
     */
    private void loadAllResume(boolean isForceUpdate){
        UserProfile userProfile;
        userProfile = JsonCache.getProfessionalProfile(mContext);

        if(userProfile!=null){

            // Only a non-empty about text replaces the view, so an empty one leaves whatever text
            // the layout or an earlier load set.
            if(userProfile.getAbout().length()>0){
                resumeAboutMe.setText(userProfile.getAbout());
            }

            if(isForceUpdate && userProfile.getKeyWord().length()>0){
                resumeKataKunci.setText(userProfile.getKeyWord());
            }

            if(isForceUpdate && userProfile.getSalary().length()>0){
                // Shown with an "Rp " prefix and Helper.numberFormat applied. When saving, the
                // text goes through Helper.cleanNonNumber, so this formatting is not sent back as
                // typed.
                resumeSalary.setText("Rp "+ Helper.numberFormat(userProfile.getSalary()));
            }

            // Education and experience come from their own cached lists, not from userProfile, yet
            // they are loaded only when a cached profile exists.
            loadEducation();

            loadExperience();

            loadSkillset(userProfile.getSkills());

            loadLanguageSkill(userProfile.getLanguageSkills());

            loadDocumentUpload(userProfile.getDocument());
        }
    }

    /**
     * Joins the cached institute names with ", ", putting no separator before the first. For
     * example, entries A, B and C give "A, B, C", and a single entry gives "A". An empty list
     * leaves the view's text unchanged.
     */
    private void loadEducation(){
        List<Education> tempList = JsonCache.getMasterEducation(mContext);
        if(tempList.size()>0){
            String schoolList = "";
            for(int i=0; i<tempList.size(); i++){
                if(i==0){
                    schoolList = schoolList + tempList.get(i).getInstitute();
                }else{
                    schoolList = schoolList +", "+ tempList.get(i).getInstitute();
                }
            }
            resumeEducation.setText(schoolList);
        }
    }

    /**
     * Builds the same comma-joined string as loadEducation, but from company names. For example,
     * entries X and Y give "X, Y".
     */
    private void loadExperience(){
        List<Experience> tempList = JsonCache.getMasterExperience(mContext);
        if(tempList.size()>0){
            String experienceList = "";
            for(int i=0; i<tempList.size(); i++){
                if(i==0){
                    experienceList = experienceList + tempList.get(i).getCompanyName();
                }else{
                    experienceList = experienceList +", "+ tempList.get(i).getCompanyName();
                }
            }
            resumeExperience.setText(experienceList);
        }
    }

    /**
     * A null value keeps the current text, while an empty string clears the view.
     */
    private void loadSkillset(String skills){
        if(skills!=null){
            resumeSkill.setText(skills);
        }
    }

    private void loadLanguageSkill(String languages){
        if(languages!=null){
            resumeLanguage.setText(languages);
        }
    }

    /**
     * Shows "-" only for an exactly empty string. Any other value, even whitespace, shows the
     * installed label.
     */
    private void loadDocumentUpload(String doc){
        if(doc.equalsIgnoreCase("")){
            resumeStatusUploadDoc.setText("-");
        }else{
            resumeStatusUploadDoc.setText(getResources().getString(R.string.label_installed));
        }
    }


    /**
     * Chooses between leaving at once and saving first. Salary is judged after cleanNonNumber, not
     * as typed. Both empty means finish with no request. An empty keyword with a salary of
     * "5000000", for example, still triggers updateProfile.
     */
    private void updateKeywordAndSalary(){
        final String keyword = resumeKataKunci.getText().toString().trim();
        final String salary = resumeSalary.getText().toString().trim();
        final String cleanSalary = Helper.cleanNonNumber(salary);

        if(cleanSalary.length()<=0 && keyword.length()<=0){
            finish();
        }else{
            updateProfile();
        }
    }

    private void updateProfile(){

        // Reads the views again rather than taking the values from the caller. Of the twelve
        // arguments, only the sixth (keyword) and the ninth (cleaned salary) carry values; every
        // other position is an empty string.
        Map<String, String> param = APIUtilities.createEditProfessionalProfile("",
                "",
                "",
                "",
                "",
                resumeKataKunci.getText().toString().trim(),
                "",
                "",
                Helper.cleanNonNumber(resumeSalary.getText().toString().trim()),
                "",
                "",
                "");
        final ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoading(mContext, getString(R.string.label_loading));
        progressDialog.show();

        mApiService = APIUtilities.getAPIServiceMain();
        // Sends the stored session token through generateHeaderComplete, so a token must already
        // be saved in SessionManager.
        mApiService.professionalUpdateProfile(APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(mContext)), param)
                .enqueue(new Callback<CommonResponse>() {
                    @Override
                    public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // Uses the same three-step check as signup: HTTP 2xx, status exactly 200,
                        // then body code "200". Only the last step succeeding closes the screen;
                        // every other outcome shows a toast and keeps the screen open with the
                        // typed values.
                        if (response.isSuccessful()) {
                            if(response.code()==200){
                                if(response.body().getCode().equalsIgnoreCase("200")) {
                                    finish();
                                }else{
                                    if (mContext != null) {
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
                    public void onFailure(Call<CommonResponse> call, Throwable t) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (mContext != null) {
                            // Shown when no response arrived, for example on a network error. The
                            // screen stays open so the user can press Save or Back again.
                            Toast.makeText(mContext, getString(R.string.label_failure_get_data)+"\nError : "+t.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Each section editor starts without extras. Its changes appear here only through the cache
     * reread in onResume.
     */
    private void showAboutMe(){
        Intent aboutMe = new Intent(mContext, ResumeAboutMeActivity.class);
        startActivity(aboutMe);
    }

    private void showEducation(){
        Intent education = new Intent(mContext, ResumeEducationActivity.class);
        startActivity(education);
    }

    private void showWorkExperience(){
        Intent workExperience = new Intent(mContext, ResumeWorkExperienceActivity.class);
        startActivity(workExperience);
    }

    private void showSkills(){
        Intent skills = new Intent(mContext, ResumeSkillsActivity.class);
        startActivity(skills);
    }

    private void showLanguageSkill(){
        Intent language = new Intent(mContext, ResumeLanguageSkillActivity.class);
        startActivity(language);
    }



    @Override
    protected void onResume() {
        // Reloads from the cache each time the screen comes back to the front, such as after a
        // section editor closes. On first start this runs right after the load in onCreate, so the
        // section views are filled twice.
        loadAllResume(false);
        super.onResume();
    }
}
