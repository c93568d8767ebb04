/*
 * Shows the user's match list in a RecyclerView, filled only from the server with no cache.
 * loadContent passes its flag to getUserMatch, which fetches the list with the session token,
 * optionally behind a non-cancelable dialog. A successful reply refills matchItems, updates the
 * adapter and shows either the list or the noData view. onResume only logs, so the list changes
 * only when loadContent is called. The constructor stores the newest instance in the static
 * fragmentMatching, and onDetach closes a dialog whose request is still open.
 */
package com.calvezo.parowaktu.pro;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.calvezo.parowaktu.R;
import com.calvezo.parowaktu.adapter.AdapterUserMatch;
import com.calvezo.parowaktu.model.professional.match.DataUserMatch;
import com.calvezo.parowaktu.model.professional.match.UserMatch;
import com.calvezo.parowaktu.utility.APIUtilities;
import com.calvezo.parowaktu.utility.BaseAPIServices;
import com.calvezo.parowaktu.utility.Constanta;
import com.calvezo.parowaktu.utility.ProgressLoading;
import com.calvezo.parowaktu.utility.SessionManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentMatching extends Fragment {

    /**
     * Overwritten by each construction, so it refers to the latest instance.
     */
    public static FragmentMatching fragmentMatching;

    /**
     * The adapter is built over this same list, and each successful reply clears and refills it in
     * place.
     */
    private List<UserMatch> matchItems = new ArrayList<>();
    private RecyclerView recyclerView;
    private AdapterUserMatch matchAdapter;
    private ScrollView contentView;
    private BaseAPIServices mApiService;
    private LinearLayout noData;
    /** The loading dialog on screen, which onDetach closes if its request has not come back. */
    private ProgressDialog loadingDialog;

    public FragmentMatching() {
        fragmentMatching = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View result = inflater.inflate(R.layout.fragment_fragment_matching, container, false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        recyclerView = (RecyclerView) result.findViewById(R.id.matchRecyclerView);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(50);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // Needs to exist before getUserMatch runs, since the reply pushes its data through it.
        matchAdapter = new AdapterUserMatch(getContext(), matchItems);
        matchAdapter.notifyDataSetChanged();
        recyclerView.setAdapter(matchAdapter);

        contentView = (ScrollView) result.findViewById(R.id.contentView);
        noData = (LinearLayout) result.findViewById(R.id.noData);

        return result;
    }

    /**
     * isShowDialog comes from loadContent's isRefresh. The dialog is shown and dismissed only
     * while the fragment is attached; onDetach closes one still showing.
     */
    private void getUserMatch(final boolean isShowDialog) {
        final ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoadingSimple(getContext());
        if (isShowDialog) {
            if (getContext() != null) {
                progressDialog.show();
                loadingDialog = progressDialog;
            }
        }

        mApiService = APIUtilities.getAPIServiceMain();
        // The session token is read through getContext(), so the fetch is started while the
        // fragment is attached.
        Call<DataUserMatch> matchCall = mApiService.getProfessionalMatchList(APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(getContext())));
        matchCall.enqueue(new Callback<DataUserMatch>() {
            @Override
            public void onResponse(Call<DataUserMatch> call, Response<DataUserMatch> response) {
                if (isShowDialog) {
                    if (getContext() != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }

                if (response.isSuccessful() && response.code() == 200) {
                    // A 200 HTTP reply with any other body code changes nothing on screen.
                    if (response.body().getCode().equalsIgnoreCase("200")) {
                        List<UserMatch> data = response.body().getData();

                        // A null data list leaves the previous items and views as they were, while
                        // an empty list clears them and shows noData.
                        if (data != null) {
                            matchItems.clear();
                            for (int i = 0; i < data.size(); i++) {
                                matchItems.add(data.get(i));
                            }

                            matchAdapter.updateModel(matchItems);
                            matchAdapter.notifyDataSetChanged();

                            // With 4 matches contentView shows and noData hides; with 0 the
                            // reverse, so a refresh can hide a list shown earlier.
                            if (matchItems.size() > 0) {
                                contentView.setVisibility(View.VISIBLE);
                                noData.setVisibility(View.GONE);
                            } else {
                                contentView.setVisibility(View.GONE);
                                noData.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else {
                    // A non-200 HTTP reply is only printed, while a network failure below also
                    // shows a toast.
                    System.out.println("getUserMatch : " + response.message());
                }
            }

            @Override
            public void onFailure(Call<DataUserMatch> call, Throwable t) {
                if (isShowDialog) {
                    if (getContext() != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }

                // The toast is skipped once the fragment is detached, since getString and the
                // toast both need a context.
                if (getContext() != null) {
                    Toast.makeText(getContext(), getString(R.string.label_failure_get_data) + "\nError : " + t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onResume() {
        System.out.println("Selected Tab Index : 1 vs " + Constanta.SELECTED_TAB_MENU);
        // No fetch here: the list is reloaded only through loadContent.
        super.onResume();
    }

    @Override
    public void onDetach() {
        // loadingDialog is set only when a dialog was actually shown, so a refresh with no dialog
        // leaves nothing to close.
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
        super.onDetach();
    }

    public void loadContent(boolean isRefresh) {
        System.out.println("Load Content Fragment Matching >>> " + isRefresh);
        // isRefresh decides only whether the fetch shows the blocking dialog.
        getUserMatch(isRefresh);
    }
}
