/*
 * Shows the professional's name and photo and opens the profile, resume and settings screens.
 * loadProfile draws from the profile cached in JsonCache: with no cache it fetches through
 * getProfile behind a dialog, and otherwise it draws the cached data and, when asked, refreshes
 * quietly. A successful getProfile reply overwrites the cache and redraws through
 * loadProfile(false), and onResume starts a quiet refresh each time. The constructor stores the
 * newest instance in the static fragmentProfile, and onDetach closes a dialog whose request is
 * still open.
 */
package com.calvezo.parowaktu.pro;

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
import com.calvezo.parowaktu.model.professional.profile.DataUserProfile;
import com.calvezo.parowaktu.model.professional.profile.UserProfile;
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

public class FragmentProfile extends Fragment {

    /**
     * Overwritten by each construction, so it refers to the latest instance.
     */
    public static FragmentProfile fragmentProfile;

    private TextView fullName, labelSettings, optionResume, optionSetting;
    private ImageView imageProfile;
    private BaseAPIServices mApiService;
    /** The loading dialog on screen, which onDetach closes if its request has not come back. */
    private ProgressDialog loadingDialog;

    public FragmentProfile() {
        fragmentProfile = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View result = inflater.inflate(R.layout.fragment_fragment_profile, container, false);

        imageProfile = (ImageView) result.findViewById(R.id.imageProfile);
        fullName = (TextView) result.findViewById(R.id.fullName);

        labelSettings = (TextView) result.findViewById(R.id.labelSettings);
        labelSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProfileScreen();
            }
        });

        optionResume = (TextView) result.findViewById(R.id.optionResume);
        optionResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showResumeScreen();
            }
        });

        optionSetting = (TextView) result.findViewById(R.id.optionSetting);
        optionSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSettingScreen();
            }
        });

        return result;
    }

    /**
     * On a first run with nothing cached, getProfile(true) runs; its reply fills the cache and
     * calls back with false, which now finds data and draws it with no further request. With a
     * cache and true, the cached name and photo appear first and a quiet request follows.
     */
    private void loadProfile(boolean isAutoGetProfile) {
        UserProfile data = JsonCache.getProfessionalProfile(getContext());
        if (data == null) {
            getProfile(true);
        } else {
            fullName.setText(data.getFullname());

            // getImage() is dereferenced here, so the cached profile needs a non-null image name;
            // an empty one leaves imageProfile showing whatever it had.
            if (!data.getImage().equalsIgnoreCase("")) {
                String imageUrl = Constanta.BASE_PATH_IMAGE_PROFESSIONAL + data.getImage();
                // If the load fails, Picasso puts the icon_pro_account mipmap in its place.
                Picasso.get().load(imageUrl).error(R.mipmap.icon_pro_account).into(imageProfile);
            }

            if (isAutoGetProfile) {
                getProfile(false);
            }
        }
    }

    /**
     * isShowDialog is true only when loadProfile found no cache; onResume and the quiet refresh
     * both pass false.
     */
    private void getProfile(final boolean isShowDialog) {
        final ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoadingSimple(getContext());
        if (isShowDialog) {
            if (getContext() != null) {
                progressDialog.show();
                loadingDialog = progressDialog;
            }
        }

        mApiService = APIUtilities.getAPIServiceMain();
        // The session token is read through getContext(), so the request is started while the
        // fragment is attached.
        Call<DataUserProfile> profileCall = mApiService.getProfessionalProfile(APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(getContext())));
        profileCall.enqueue(new Callback<DataUserProfile>() {
            @Override
            public void onResponse(Call<DataUserProfile> call, Response<DataUserProfile> response) {
                if (isShowDialog) {
                    if (getContext() != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }

                if (response.isSuccessful() && response.code() == 200) {
                    // A 200 HTTP reply with any other body code is dropped with no message, and
                    // the cached profile stays on screen.
                    if (response.body().getCode().equalsIgnoreCase("200") && getContext() != null) {
                        //Save Data to Cache
                        JsonCache.setProfessionalProfile(getContext(), response.body().getData());
                        // The cache is written first so this reads the new profile. Passing false
                        // stops it from starting another request. A reply after the fragment is
                        // detached is dropped, as there is no context to store it with.
                        loadProfile(false);
                    }
                } else {
                    // A non-200 HTTP reply shows the HTTP status message as a toast, but only
                    // while the fragment is attached.
                    if (getContext() != null) {
                        Toast.makeText(getContext(), response.message(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<DataUserProfile> call, Throwable t) {
                if (isShowDialog) {
                    if (getContext() != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }

                // getString and the toast both need a context, so a failure after detaching is
                // silent.
                if (getContext() != null) {
                    Toast.makeText(getContext(), getString(R.string.label_failure_get_data) + "\nError : " + t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void showProfileScreen() {
        // Each of the three screens is started with a plain intent that carries no extras.
        startActivity(new Intent(getContext(), ProfessionalShowProfileActivity.class));
    }

    private void showResumeScreen() {
        startActivity(new Intent(getContext(), ProfessionalResumeActivity.class));
    }

    private void showSettingScreen() {
        startActivity(new Intent(getContext(), ProfessionalSettingActivity.class));
    }

    @Override
    public void onResume() {
        System.out.println("Selected Tab Index : 3 vs " + Constanta.SELECTED_TAB_MENU);
        // Refreshes quietly on each resume; a successful reply redraws the name and photo through
        // loadProfile(false).
        getProfile(false);
        super.onResume();
    }

    @Override
    public void onDetach() {
        // loadingDialog is set only when a dialog was actually shown, so quiet refreshes leave
        // nothing to close.
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
        super.onDetach();
    }

    public void loadContent(boolean isGetProfile) {
        System.out.println("Load Content Fragment Profile >>> " + isGetProfile);
        // isGetProfile decides whether a cached profile is also refreshed; with no cache a fetch
        // happens either way.
        loadProfile(isGetProfile);
    }
}
