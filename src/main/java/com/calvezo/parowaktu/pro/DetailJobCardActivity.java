/*
 * Shows one job posting's details. onCreate binds the views, reads the job id and a hide-contact
 * flag from the launching intent, and calls getDetailJob, which fetches the posting with the
 * session token behind a non-cancelable dialog. When both the HTTP status and the body's code are
 * 200, the posting is stored in dataFeed and updateLayout copies it into the labels and loads the
 * company image. A network failure shows a toast, while other HTTP statuses are only printed. The
 * back button finishes the activity.
 */
package com.calvezo.parowaktu.pro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvezo.parowaktu.R;
import com.calvezo.parowaktu.model.professional.detailfeed.DataDetailFeed;
import com.calvezo.parowaktu.model.professional.detailfeed.DetailFeed;
import com.calvezo.parowaktu.utility.APIUtilities;
import com.calvezo.parowaktu.utility.BaseAPIServices;
import com.calvezo.parowaktu.utility.Constanta;
import com.calvezo.parowaktu.utility.Helper;
import com.calvezo.parowaktu.utility.ProgressLoading;
import com.calvezo.parowaktu.utility.SessionManager;
import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DetailJobCardActivity extends Activity {

    /**
     * Holds the activity itself, set in the constructor, so the dialog, the token lookup and the
     * toast inside the request callbacks all get a context.
     */
    private Context mContext;
    private BaseAPIServices mApiService;

    private TextView labelJobName, labelCompanyName, labelCompanyAddress, labelJobPosition, labelJobType;
    private TextView labelJobRequirement, labelJobPublishDate, labelJobLocation, labelJobSalary;
    private TextView labelCompanyPhone, labelCompanyEmail, labelCompanyWeb, labelAdditional, labelAbout;
    private ImageView avatar;
    private ImageView btnBack;
    /**
     * Set by a successful detail reply and read only by updateLayout, which runs only when the
     * reply carried non-null data.
     */
    private DetailFeed dataFeed;

    public DetailJobCardActivity() {
        mContext = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_job_card);

        btnBack = (ImageView) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        labelJobName = (TextView) findViewById(R.id.labelJobName);
        labelCompanyName = (TextView) findViewById(R.id.labelCompanyName);
        labelCompanyAddress = (TextView) findViewById(R.id.labelCompanyAddress);
        labelJobPosition = (TextView) findViewById(R.id.labelJobPosition);
        labelJobType = (TextView) findViewById(R.id.labelJobType);
        labelJobRequirement = (TextView) findViewById(R.id.labelJobRequirement);
        labelJobPublishDate = (TextView) findViewById(R.id.labelJobPublishDate);
        labelJobLocation = (TextView) findViewById(R.id.labelJobLocation);
        labelJobSalary = (TextView) findViewById(R.id.labelJobSalary);
        labelCompanyPhone = (TextView) findViewById(R.id.labelCompanyPhone);
        labelCompanyEmail = (TextView) findViewById(R.id.labelCompanyEmail);
        labelCompanyWeb = (TextView) findViewById(R.id.labelCompanyWeb);
        labelAdditional = (TextView) findViewById(R.id.labelAdditional);
        labelAbout = (TextView) findViewById(R.id.labelAbout);
        avatar = (ImageView) findViewById(R.id.avatar);

        Intent intent = getIntent();
        // Both extras are read through getExtras(), so the activity has to be started with an
        // extras bundle; a missing isHidePhoneMail key reads as false and leaves the phone and
        // email rows visible.
        final String idJob = intent.getExtras().getString("idJob");
        final boolean isHidePhoneMail = intent.getExtras().getBoolean("isHidePhoneMail");

        if(isHidePhoneMail){
            // Only visibility changes here: updateLayout still fills both hidden labels when the
            // data arrives.
            labelCompanyPhone.setVisibility(View.GONE);
            labelCompanyEmail.setVisibility(View.GONE);
        }

        getDetailJob(idJob);
    }

    private void getDetailJob(String idJob) {
        // Non-cancelable, so the screen stays blocked until one of the two callbacks dismisses it.
        final ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoadingSimple(mContext);
        progressDialog.show();

        mApiService = APIUtilities.getAPIServiceMain();
        Call<DataDetailFeed> detailCall = mApiService.getProfessionalFeedDetail(APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(mContext)), idJob);
        detailCall.enqueue(new Callback<DataDetailFeed>() {
            @Override
            public void onResponse(Call<DataDetailFeed> call, Response<DataDetailFeed> response) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // The HTTP status and the body's own code string must both be 200; a 200 HTTP
                // reply carrying any other body code leaves the labels as laid out, with no
                // message.
                if (response.isSuccessful() && response.code() == 200) {
                    if (response.body().getCode().equalsIgnoreCase("200")) {
                        dataFeed = response.body().getData();

                        if (dataFeed != null) {
                            updateLayout();
                        }
                    }
                } else {
                    // Non-200 HTTP replies are only printed, with no message to the user.
                    System.out.println("getDetailJob : " + response.code() + " " + response.message());
                }
            }

            @Override
            public void onFailure(Call<DataDetailFeed> call, Throwable t) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (mContext != null) {
                    Toast.makeText(mContext, getString(R.string.label_failure_get_data) + "\nError : " + t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void updateLayout() {
        String imageUrl = Constanta.BASE_PATH_IMAGE_COMPANY + dataFeed.getImage();

        if (!imageUrl.equalsIgnoreCase("")) {
            // If the load fails, Picasso puts the icon_pro_account mipmap in the avatar instead.
            Picasso.get().load(imageUrl).error(R.mipmap.icon_pro_account).into(avatar);
        }

        labelJobName.setText(dataFeed.getPositionName());
        labelCompanyName.setText(dataFeed.getCompanyName());
        labelCompanyAddress.setText(dataFeed.getAddress());
        // The position name fills both the title label and the position label.
        labelJobPosition.setText(dataFeed.getPositionName());
        labelJobType.setText(dataFeed.getCategory());
        labelJobRequirement.setText(dataFeed.getRequirment());
        labelJobPublishDate.setText(dataFeed.getDateAdded());
        labelJobLocation.setText(dataFeed.getCity());
        labelCompanyPhone.setText(dataFeed.getPhone());
        labelCompanyEmail.setText(dataFeed.getCompanyEmail());
        labelCompanyWeb.setText(dataFeed.getSite());
        labelAdditional.setText(dataFeed.getAdditional());
        labelAbout.setText(dataFeed.getDescription());

        String salaryMin = dataFeed.getSalaryMin();
        String salaryMax = dataFeed.getSalaryMax();

        // Each bound is added only when non-null: with both, the text is "Rp " plus the formatted
        // minimum, then " - Rp " plus the formatted maximum; with only a maximum it starts with "
        // - Rp "; with neither, the label is set to an empty string.
        String salary = "";
        if (salaryMin != null) {
            salary += "Rp " + Helper.numberFormat(salaryMin);
        }
        if (salaryMax != null) {
            salary += " - Rp " + Helper.numberFormat(salaryMax);
        }
        labelJobSalary.setText(salary);
    }
}
