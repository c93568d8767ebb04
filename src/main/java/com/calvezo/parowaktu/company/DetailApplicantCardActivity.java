/*
 * Shows one job applicant's profile to a company user and lets them reject the applicant, match
 * them, or open a chat. onCreate wires the views, reads the viewType, idUser and isHidePhoneMail
 * extras, and requests the profile. When the profile arrives, updateLayout fills the fields and
 * starts two more requests, for education and experience. Each of those refills a shared list in
 * Constanta and then rewrites its summary line. Reject, match, chat and the more-detail link all
 * return early until dataFeed is set. Reject and match send whatever Constanta.TEMP_VACANCY_ID
 * holds when tapped, together with the loaded profile's id.
 */
package com.calvezo.parowaktu.company;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvezo.parowaktu.R;
import com.calvezo.parowaktu.dialog.CompanyJobMatch;
import com.calvezo.parowaktu.model.city.City;
import com.calvezo.parowaktu.model.common2.CommonResponse2;
import com.calvezo.parowaktu.model.common3.CommonResponse3;
import com.calvezo.parowaktu.model.company.detailfeed.DataDetailFeedUserProfile;
import com.calvezo.parowaktu.model.company.detailfeed.DetailFeedUserProfile;
import com.calvezo.parowaktu.model.education.DataEducation;
import com.calvezo.parowaktu.model.education.Education;
import com.calvezo.parowaktu.model.experience.DataExperience;
import com.calvezo.parowaktu.model.experience.Experience;
import com.calvezo.parowaktu.utility.APIUtilities;
import com.calvezo.parowaktu.utility.BaseAPIServices;
import com.calvezo.parowaktu.utility.Constanta;
import com.calvezo.parowaktu.utility.Helper;
import com.calvezo.parowaktu.utility.JsonCache;
import com.calvezo.parowaktu.utility.ProgressLoading;
import com.calvezo.parowaktu.utility.SessionManager;
import com.squareup.picasso.Picasso;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Each network call creates its own non-cancelable progress dialog and dismisses only that dialog
 * in both callbacks, so overlapping requests never close one another's dialogs.
 */
public class DetailApplicantCardActivity extends AppCompatActivity {

    private Context mContext = this;
    private BaseAPIServices mApiService;

    private TextView titleProfessionalName, labelFullName, labelSkillset, labelAbout, labelTextMore, labelMoreDetail;
    private TextView resumeEducation, resumeExperience, resumeSkill, resumeLanguage, resumeSalary;
    private ImageView btnCancel, btnMatch, btnBack, imageProfile;
    private Button chatNow;

    /**
     * layoutActionFeed holds the reject and match buttons. It is hidden when the screen opens with
     * viewType detailOnly, where layoutDetailOnly is shown instead, and again after a successful
     * reject or match.
     */
    private LinearLayout layoutActionFeed, layoutDetailOnly;

    /**
     * Stays null until the profile response arrives with a body code of 200 and non-null data. The
     * click handlers that need it test for null and do nothing before then.
     */
    private DetailFeedUserProfile dataFeed;

    /**
     * When true, showMoreDetail leaves out the phone and email lines even if the profile has them.
     */
    private boolean isHidePhoneMail = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById call below, or those lookups would
        // return null.
        setContentView(R.layout.activity_detail_applicant_card);
        btnBack = (ImageView) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleProfessionalName = (TextView) findViewById(R.id.titleProfessionalName);
        labelFullName = (TextView) findViewById(R.id.labelFullName);
        labelSkillset = (TextView) findViewById(R.id.labelSkillset);
        labelAbout = (TextView) findViewById(R.id.labelAbout);
        labelTextMore = (TextView) findViewById(R.id.labelTextMore);
        labelMoreDetail = (TextView) findViewById(R.id.labelMoreDetail);
        // The more-detail text is not part of the first render; it is assembled from dataFeed only
        // when this link is tapped.
        labelMoreDetail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showMoreDetail();
            }
        });
        resumeEducation = (TextView) findViewById(R.id.resumeEducation);
        // The four resume rows (education, experience, skill, language) each start a separate
        // screen with no extras attached.
        resumeEducation.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showEducationDetail();
            }
        });
        resumeExperience = (TextView) findViewById(R.id.resumeExperience);
        resumeExperience.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showExperienceDetail();
            }
        });
        resumeSkill = (TextView) findViewById(R.id.resumeSkill);
        resumeSkill.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showSkillDetail();
            }
        });
        resumeLanguage = (TextView) findViewById(R.id.resumeLanguage);
        resumeLanguage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showLanguageDetail();
            }
        });
        resumeSalary = (TextView) findViewById(R.id.resumeSalary);
        imageProfile = (ImageView) findViewById(R.id.imageProfile);
        btnCancel = (ImageView) findViewById(R.id.cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processCancel();
            }
        });
        btnMatch = (ImageView) findViewById(R.id.match);
        btnMatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processMatch();
            }
        });
        chatNow = (Button) findViewById(R.id.chatNow);
        chatNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startConnecting();
            }
        });

        layoutActionFeed = (LinearLayout) findViewById(R.id.layoutActionFeed);
        layoutDetailOnly = (LinearLayout) findViewById(R.id.layoutDetailOnly);

        // Only the value detailOnly, in any letter case, swaps the action row for the detail-only
        // layout. A missing or different viewType leaves both layouts as inflated.
        Intent intent = getIntent();
        String viewType = intent.getExtras().getString("viewType");
        if (viewType != null) {
            if (viewType.equalsIgnoreCase("detailOnly")) {
                layoutActionFeed.setVisibility(View.GONE);
                layoutDetailOnly.setVisibility(View.VISIBLE);
            }
        }
        // Bundle.getBoolean returns false when the key is absent, so phone and email are shown
        // unless the caller asks to hide them.
        String idUser = intent.getExtras().getString("idUser");
        isHidePhoneMail = intent.getExtras().getBoolean("isHidePhoneMail");

        // This is the only request started from onCreate. The education and experience requests
        // are chained from updateLayout once this one succeeds.
        getDetailProfessional(idUser);
    }

    private void getDetailProfessional(String idUser){
        final ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoadingSimple(mContext);
        progressDialog.show();
        mApiService = APIUtilities.getAPIServiceMain();
        mApiService.companyGetProfessionalProfile(APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(mContext)),idUser).enqueue(new Callback<DataDetailFeedUserProfile>() {
            @Override
            public void onResponse(Call<DataDetailFeedUserProfile> call, Response<DataDetailFeedUserProfile> response) {
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                // Three checks must pass before the layout is filled: the HTTP call succeeded, the
                // HTTP status is exactly 200, and the body code is the string 200. A body code
                // other than 200 changes nothing on screen.
                if (response.isSuccessful() && response.code() == 200){
                    if(response.body().getCode().equalsIgnoreCase("200")){
                        dataFeed = response.body().getData();
                        if (dataFeed != null){
                            // With null data, the screen keeps its inflated placeholders and
                            // dataFeed stays null, so the action buttons stay inert.
                            updateLayout();
                        }
                    }
                }else{
                    // Only the HTTP status code is printed to the console; no message reaches the
                    // user here.
                    System.out.println("getDetailJob : "+response.code());
                }
            }

            @Override
            public void onFailure(Call<DataDetailFeedUserProfile> call, Throwable t) {
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                if (mContext != null) {
                    // A transport failure shows a toast built from the generic failure label plus
                    // the exception message.
                    Toast.makeText(mContext, getString(R.string.label_failure_get_data)+"\nError : "+t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void updateLayout(){
        // The full name fills both the header title and the name label.
        titleProfessionalName.setText(dataFeed.getFullname());
        labelFullName.setText(dataFeed.getFullname());
        labelSkillset.setText(dataFeed.getExpPosition());
        labelAbout.setText(dataFeed.getAbout());
        resumeLanguage.setText(dataFeed.getLanguageSkills());
        resumeSkill.setText(dataFeed.getSkills());
        // The salary is shown as the prefix Rp followed by whatever Helper.numberFormat returns
        // for the raw value.
        resumeSalary.setText("Rp "+ Helper.numberFormat(dataFeed.getSalary()));
        // An empty image name skips the Picasso load, so the view keeps its layout default.
        // Otherwise the URL is the base professional image path plus the name, and a failed load
        // shows icon_pro_account.
        if (!dataFeed.getImage().equalsIgnoreCase("")){
            Picasso.get().load(Constanta.BASE_PATH_IMAGE_PROFESSIONAL+dataFeed.getImage())
                    .error(R.mipmap.icon_pro_account)
                    .into(imageProfile);
        }
        // Both requests use the id from the loaded profile, not the idUser extra, and run
        // concurrently. Each writes only its own shared list and text view, so their completion
        // order does not matter.
        getEducationList(dataFeed.getId());
        getExperienceList(dataFeed.getId());
        // These static fields keep the applicant's language and skill strings after this screen is
        // gone, where other code can read them.
        Constanta.TEMP_APPLICANT_LANGUAGE_SKILL = dataFeed.getLanguageSkills();
        Constanta.TEMP_APPLICANT_SKILLSET = dataFeed.getSkills();
    }

    /**
     * Joins the institute names of the shared education list with commas. For two entries named A
     * and B, the first iteration gives A and the second appends ", B", giving A, B.
     */
    private void loadEducation(){
        List<Education> educationList = Constanta.TEMP_EDUCATION_MODEL;
        // An empty list leaves resumeEducation with whatever text it already had instead of
        // clearing it.
        if (educationList.size() > 0){
            String dataListEdu = "";
            for (int i=0; i<educationList.size(); i++){
                if (i == 0){
                    dataListEdu += educationList.get(i).getInstitute();
                }else{
                    dataListEdu += ", "+educationList.get(i).getInstitute();
                }
            }
            resumeEducation.setText(dataListEdu);
        }
    }

    /**
     * Uses the same join rule as loadEducation, applied to company names from the shared
     * experience list. An empty list also leaves the old text in place.
     */
    private void loadExperience(){
        List<Experience> experienceList = Constanta.TEMP_EXPERIENCE_MODEL;
        if (experienceList.size() > 0){
            String dataListExperience = "";
            for (int i=0; i<experienceList.size(); i++){
                if (i == 0){
                    dataListExperience += experienceList.get(i).getCompanyName();
                }else{
                    dataListExperience += ", "+experienceList.get(i).getCompanyName();
                }
            }
            resumeExperience.setText(dataListExperience);
        }
    }

    private void getEducationList(String userProfessionalId){
        final ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoading(mContext,getString(R.string.label_loading));
        progressDialog.show();
        mApiService = APIUtilities.getAPIServiceMain();
        // The call succeeds only under the same three checks as the profile request. Non-2xx
        // responses are ignored without any toast or log.
        mApiService.companyGetEducationList(APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(mContext)),userProfessionalId).enqueue(new Callback<DataEducation>() {
            @Override
            public void onResponse(Call<DataEducation> call, Response<DataEducation> response) {
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                if (response.isSuccessful()){
                    if (response.code() == 200){
                        if(response.body().getCode().equalsIgnoreCase("200")){
                            if (response.body().getData() != null){
                                // The shared list is cleared before refilling so entries from a
                                // previously viewed applicant do not pile up. An empty data array
                                // clears it and leaves the summary text unchanged.
                                Constanta.TEMP_EDUCATION_MODEL.clear();
                                for (Education education: response.body().getData()){
                                    Constanta.TEMP_EDUCATION_MODEL.add(education);
                                }
                                // The summary is rebuilt only after the shared list holds the new
                                // entries, because loadEducation reads from that list rather than
                                // from the response.
                                loadEducation();
                            }
                        }
                    }
                }
            }
            @Override
            public void onFailure(Call<DataEducation> call, Throwable t) {
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                if (mContext != null) {
                    Toast.makeText(mContext, getString(R.string.label_failure_get_data)+"\nError : "+t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void getExperienceList(String userProfessionalId){
        final ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoading(mContext,getString(R.string.label_loading));
        progressDialog.show();
        mApiService = APIUtilities.getAPIServiceMain();
        // Follows the same flow as getEducationList, but targets the experience endpoint,
        // Constanta.TEMP_EXPERIENCE_MODEL and loadExperience.
        mApiService.companyGetExperienceList(APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(mContext)),userProfessionalId).enqueue(new Callback<DataExperience>() {
            @Override
            public void onResponse(Call<DataExperience> call, Response<DataExperience> response) {
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                if (response.isSuccessful()){
                    if (response.code() == 200){
                        if(response.body().getCode().equalsIgnoreCase("200")){
                            if (response.body().getData() != null){
                                // Clearing first keeps the list limited to this applicant's
                                // entries, in the order the server returned them.
                                Constanta.TEMP_EXPERIENCE_MODEL.clear();
                                for (Experience experience: response.body().getData()){
                                    Constanta.TEMP_EXPERIENCE_MODEL.add(experience);
                                }
                                loadExperience();
                            }
                        }
                    }
                }
            }
            @Override
            public void onFailure(Call<DataExperience> call, Throwable t) {
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                if (mContext != null) {
                    Toast.makeText(mContext, getString(R.string.label_failure_get_data)+"\nError : "+t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Requires dataFeed, so the link does nothing until the profile has loaded. The text is
     * built once: the link hides itself at the end, so it cannot be rebuilt.
     */
    private void showMoreDetail(){
        if (dataFeed == null){
            return;
        }
        String labelData = "";
        // Only a gender value of 1, in any case, gives the male label; every other value,
        // including an empty string, gives the female label.
        if(dataFeed.getGender().equalsIgnoreCase("1")){
            labelData += getResources().getString(R.string.label_gender_male);
        }else{
            labelData += getResources().getString(R.string.label_gender_female);
        }
        labelData += ", ";

        String labelAge = "";
        if (dataFeed.getDob() != null){
            // A year part of 0000 is treated as unknown and shown as a dash. Otherwise the age is
            // the current year minus the birth year. For example, a birth year 25 below
            // Helper.yearNow() gives the number 25 followed by the year label.
            if (!dataFeed.getDob().substring(0,4).equalsIgnoreCase("0000")){
                int age = Integer.parseInt(Helper.yearNow()) - Integer.parseInt(dataFeed.getDob().substring(0,4));
                labelAge = age+" "+getResources().getString(R.string.label_year);
            }else{
                labelAge = "- ";
            }
        }else{
            labelAge = "- ";
        }
        labelData += labelAge;
        // The born line is added whenever dob is non-null, even when its year is 0000 and the age
        // shows a dash.
        if (dataFeed.getDob() != null){
            labelData += "\n";
            labelData += getResources().getString(R.string.label_born)+" : "+ Helper.convertDateFromBackendFormat(dataFeed.getDob());
        }
        if (dataFeed.getAddress() != null){
            // Address, postal code and city appear only for a non-empty address. A null postal
            // code is concatenated as-is after a space.
            if (dataFeed.getAddress().length() > 0){
                labelData += "\n";
                labelData += getResources().getString(R.string.label_address)+" : "+dataFeed.getAddress() +" "+dataFeed.getPostalCode();
                List<City> cityList = JsonCache.getMasterCity(mContext);
                // Scans the cached city list linearly and stops at the first id that matches
                // ignoring case. If no id matches, no city line is added.
                for (int i=0; i<cityList.size(); i++){
                    City city = cityList.get(i);
                    if (city.getCityId().equalsIgnoreCase(dataFeed.getCityId())){
                        labelData += "\n";
                        labelData += city.getCityName();
                        break;
                    }
                }
            }
        }
        // Phone and email each need a non-null value and the hide flag off. Either condition alone
        // suppresses the line.
        if (dataFeed.getPhone() != null){
            if (!isHidePhoneMail){
                labelData += "\n";
                labelData += getResources().getString(R.string.label_phone_number)+" : "+dataFeed.getPhone();
            }
        }
        if (dataFeed.getEmail() != null){
            if (!isHidePhoneMail){
                labelData += "\n";
                labelData += getResources().getString(R.string.label_email)+" : "+dataFeed.getEmail();
            }
        }
        labelTextMore.setText(labelData);
        labelTextMore.setVisibility(View.VISIBLE);
        // Hiding the link after the text is set means each visit shows the details at most once;
        // they cannot be rebuilt.
        labelMoreDetail.setVisibility(View.GONE);
    }

    private void showEducationDetail(){
        Intent intent = new Intent(mContext,ApplicantDetailEducationActivity.class);
        startActivity(intent);
    }

    private void showExperienceDetail(){
        Intent intent = new Intent(mContext,ApplicantDetailExperienceActivity.class);
        startActivity(intent);
    }

    private void showSkillDetail(){
        Intent intent = new Intent(mContext,ApplicantDetailSkillActivity.class);
        startActivity(intent);
    }

    private void showLanguageDetail(){
        Intent intent = new Intent(mContext,ApplicantDetailLanguageActivity.class);
        startActivity(intent);
    }

    /**
     * Requires dataFeed, so it does nothing until the profile has loaded. On success the screen
     * closes. On a non-200 body code, only a console line is written and the user sees nothing.
     */
    private void processCancel(){
        if (dataFeed == null){
            return;
        }
        // The vacancy id comes from shared static state, not from this screen's extras, so it
        // reflects whatever was stored there last.
        String idVacancy = Constanta.TEMP_VACANCY_ID;
        String userAccountId = dataFeed.getId();
        System.out.println("reject vacancy_id : "+idVacancy);
        System.out.println("reject user_account_id : "+userAccountId);
        final ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoadingSimple(mContext);
        progressDialog.show();
        mApiService = APIUtilities.getAPIServiceMain();
        mApiService.companyRejectJob(APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(mContext)),idVacancy,userAccountId).enqueue(new Callback<CommonResponse2>() {
            @Override
            public void onResponse(Call<CommonResponse2> call, Response<CommonResponse2> response) {
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                // isSuccessful covers every 2xx status, but only exactly 200 reaches the body
                // check. A 204, for example, falls into the error branch below and shows a toast.
                if (response.isSuccessful() && response.code() == 200){
                    if(response.body().getCode().equalsIgnoreCase("200")){
                        // The action row is hidden before finish so it cannot be tapped again
                        // while the activity is closing.
                        layoutActionFeed.setVisibility(View.GONE);
                        finish();
                    }else{
                        System.out.println("companyRejectJob : "+response.body().getMessage());
                    }
                }else{
                    if (mContext != null) {
                        // OkHttp's header(name, default) returns "-" when the response has no
                        // message header, so the toast always has text after the colon.
                        Toast.makeText(mContext, getString(R.string.label_something_went_wrong)+" : "+response.raw().header("message","-"), Toast.LENGTH_SHORT).show();
                    }
                    if (response.body() != null) {
                        System.out.println("companyRejectJob : "+response.body().getCode() +" "+response.body().getMessage());
                    }
                }
            }
            @Override
            public void onFailure(Call<CommonResponse2> call, Throwable t) {
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                if (mContext != null) {
                    Toast.makeText(mContext, getString(R.string.label_failure_get_data)+"\nError : "+t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Uses the same null guard, ids and error handling as processCancel but calls companyMatchJob.
     * On a body code of 200 it keeps the screen open and shows the match dialog instead of
     * closing.
     */
    private void processMatch(){
        if (dataFeed == null){
            return;
        }
        String idVacancy = Constanta.TEMP_VACANCY_ID;
        String userAccountId = dataFeed.getId();
        System.out.println("match vacancy_id : "+idVacancy);
        System.out.println("match user_account_id : "+userAccountId);
        final ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoadingSimple(mContext);
        progressDialog.show();
        mApiService = APIUtilities.getAPIServiceMain();
        mApiService.companyMatchJob(APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(mContext)),idVacancy,userAccountId).enqueue(new Callback<CommonResponse3>() {
            @Override
            public void onResponse(Call<CommonResponse3> call, Response<CommonResponse3> response) {
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                if (response.isSuccessful() && response.code() == 200){
                    if(response.body().getCode().equalsIgnoreCase("200")){
                        showMatch();
                    }else{
                        System.out.println("companyMatchJob : "+response.body().getMessage());
                    }
                }else{
                    if (mContext != null) {
                        Toast.makeText(mContext, getString(R.string.label_something_went_wrong)+" : "+response.raw().header("message","-"), Toast.LENGTH_SHORT).show();
                    }
                    if (response.body() != null) {
                        System.out.println("companyMatchJob : "+response.body().getCode()+" "+response.body().getMessage());
                    }
                }

            }
            @Override
            public void onFailure(Call<CommonResponse3> call, Throwable t) {
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                if (mContext != null) {
                    Toast.makeText(mContext, getString(R.string.label_failure_get_data)+"\nError : "+t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Hides the reject and match row so the decision cannot be repeated, then shows the
     * CompanyJobMatch dialog fed from Constanta.TEMP_COMPANY_FEED rather than from this
     * applicant's dataFeed.
     */
    private void showMatch(){
        layoutActionFeed.setVisibility(View.GONE);
        CompanyJobMatch companyJobMatch = new CompanyJobMatch();
        companyJobMatch.setData(Constanta.TEMP_COMPANY_FEED);
        // The dialog is added with an empty fragment tag.
        companyJobMatch.show(getSupportFragmentManager(), "");
    }

    /**
     * Requires dataFeed, so it does nothing until the profile has loaded. The chat opens with the
     * applicant's id as receiver and an empty message_id.
     */
    private void startConnecting(){
        if (dataFeed == null){
            return;
        }
        // Only the applicant id and an empty message_id are passed to the chat screen; no vacancy
        // id is sent.
        Intent intent = new Intent(mContext, StartChatCompanyActivity.class);
        intent.putExtra("receiver_id", dataFeed.getId());
        intent.putExtra("message_id", "");
        startActivity(intent);
    }
}
