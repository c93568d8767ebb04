/*
 * Shows the company's name and logo and links to the profile editor, the vacancy list, a payment
 * notice and the settings screen. Rendering always reads from JsonCache: loadProfile draws the
 * cached profile, and getProfile fetches a fresh one through Retrofit. getProfile then stores the
 * result in the cache and calls loadProfile(false) to redraw without starting another request.
 * With no cached profile the fetch shows a blocking progress dialog; otherwise it runs silently.
 * onCreateView starts a load, each onResume starts a silent fetch, and onDestroy dismisses a
 * dialog that is still showing.
 */
package com.calvezo.parowaktu.company;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvezo.parowaktu.R;
import com.calvezo.parowaktu.model.company.profile.CompanyProfile;
import com.calvezo.parowaktu.model.company.profile.DataCompanyProfile;
import com.calvezo.parowaktu.utility.APIUtilities;
import com.calvezo.parowaktu.utility.BaseAPIServices;
import com.calvezo.parowaktu.utility.Constanta;
import com.calvezo.parowaktu.utility.JsonCache;
import com.calvezo.parowaktu.utility.ProgressLoading;
import com.calvezo.parowaktu.utility.SessionManager;
import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentCompanyProfile extends Fragment {

    /**
     * Each constructor call sets this, so it points at the most recently constructed instance; a
     * newer instance replaces it.
     */
    public static FragmentCompanyProfile fragmentCompanyProfile;

    private ImageView imageProfile;

    private TextView fullName;
    private TextView labelSettings;
    private TextView optionVacancy;
    private TextView optionPayment;
    private TextView optionSetting;

    private BaseAPIServices mApiService;

    /**
     * The dialog of the latest load that showed one, dismissed at destroy if its reply has not
     * come by then.
     */
    private ProgressDialog loadingDialog;



    public FragmentCompanyProfile() {
        fragmentCompanyProfile = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_fragment_company_profile, container, false);

        imageProfile = (ImageView)view.findViewById(R.id.imageProfile);


        fullName = (TextView)view.findViewById(R.id.fullName);

        labelSettings = (TextView)view.findViewById(R.id.labelSettings);
        labelSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProfileScreen();
            }
        });
        optionVacancy = (TextView)view.findViewById(R.id.optionVacancy);
        optionVacancy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showVacancyScreen();
            }
        });
        optionPayment = (TextView)view.findViewById(R.id.optionPayment);
        optionPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPaymentScreen();
            }
        });
        optionSetting = (TextView)view.findViewById(R.id.optionSetting);
        optionSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSettingScreen();
            }
        });


        // This runs after every view is found, because loadProfile writes to fullName and
        // imageProfile.
        loadProfile(true);

        return view;
    }


    private void loadProfile(boolean loading){
        // The loading flag only controls the silent refresh here. A null cache always leads to a
        // fetch with a dialog, whatever the flag.
        CompanyProfile dataProfile = JsonCache.getCompanyProfile(getContext());
        if(dataProfile == null) {
            getProfile(true);
        }else{
            fullName.setText(dataProfile.getName());
            // The logo is requested only for a non-empty image name, using the company image base
            // path plus that name. If the load fails, the default account icon is shown instead.
            if(!dataProfile.getImage().equalsIgnoreCase("")) {
                Picasso.get().load(Constanta.BASE_PATH_IMAGE_COMPANY + dataProfile.getImage()).error(R.mipmap.icon_pro_account).into(imageProfile);
            }
            // Check data profile from server
            if(loading){
                // With a cached profile this fetch is silent, so the cached name and logo stay on
                // screen with no dialog.
                getProfile(false);
            }
        }

    }

    private void getProfile(final boolean loading){
        // The dialog is built on every call but shown only for a loading call with an attached
        // context. Only a shown dialog is kept in loadingDialog.
        final ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoadingSimple(getContext());
        if(loading && getContext() != null) {
            loadingDialog = progressDialog;
            progressDialog.show();
        }

        mApiService = APIUtilities.getAPIServiceMain();
        mApiService.getCompanyProfile(APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(getContext()))).enqueue(new Callback<DataCompanyProfile>() {
            @Override
            public void onResponse(Call<DataCompanyProfile> call, Response<DataCompanyProfile> response) {
                if(loading && getContext() != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A body code other than "200" changes nothing and shows no message.
                if(response.isSuccessful() && response.code() == 200){
                    if(response.body().getCode().equalsIgnoreCase("200") && getContext() != null) {
                        // Store first, then re-render from the cache. Passing false stops
                        // loadProfile from starting another request, which would otherwise loop.
                        // A reply after the fragment is detached is dropped, as there is no
                        // context to store it with.
                        JsonCache.setCompanyProfile(getContext(),response.body().getData());
                        loadProfile(false);
                    }
                }else{
                    // A non-200 status reaches the user as its HTTP status message, but only while
                    // the fragment is attached.
                    if(getContext() != null) {
                        Toast.makeText(getContext(), response.message(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<DataCompanyProfile> call, Throwable t) {
                if(loading && getContext() != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if(getContext() != null) {
                    Toast.makeText(getContext(), getString(R.string.label_failure_get_data) + "\nError : " + t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // Company Profile
    private void showProfileScreen(){
        // The profile is fetched again in onResume when this fragment resumes, so edits made there
        // can show on return.
        Intent intent = new Intent(getContext(), CompanyEditProfileActivity.class);
        startActivity(intent);
    }

    // Vacancy
    private void showVacancyScreen(){
        Intent intent = new Intent(getContext(), VacancyListActivity.class);
        startActivity(intent);
    }

    // Payment
    private void showPaymentScreen(){
        Toast.makeText(getContext(),getContext().getResources().getString(R.string.label_under_development),Toast.LENGTH_SHORT).show();
    }

    // Application Setting
    private void showSettingScreen(){
        Intent intent = new Intent(getContext(), CompanySettingActivity.class);
        startActivity(intent);
    }


    @Override
    public void onResume() {
        System.out.println("Selected Tab Index : 3 vs " + Constanta.SELECTED_TAB_MENU);
        // Each resume fetches silently, and a good reply refreshes the cache and the shown name
        // and logo. On first display this fetch runs alongside the one started from onCreateView,
        // so two requests are in flight.
        getProfile(false);

        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Only a dialog from a loading call is tracked, so a silent fetch leaves nothing here to
        // dismiss.
        if(loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    public void loadContent(boolean loading){
        // onCreateView must have run first. Passing false redraws from the cache and skips the
        // silent fetch, except that an empty cache still triggers a fetch with a dialog.
        System.out.println("Load Content Fragment Company Profile >>> " + loading);
        loadProfile(loading);
    }
}
