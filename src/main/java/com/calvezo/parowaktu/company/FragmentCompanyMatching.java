/*
 * Lists the company's matches in a RecyclerView and toggles between a scrolling content view and a
 * no-data view. onCreateView wires the adapter to the shared matchItems list, and it must run
 * before loadContent. loadContent passes its flag to getCompanyMatch, which decides whether a
 * blocking progress dialog is shown. getCompanyMatch requests the list through Retrofit; on a 200
 * reply it replaces matchItems, refreshes the adapter and picks the visible view. Nothing is
 * cached, so the screen only ever shows the latest server reply.
 */
package com.calvezo.parowaktu.company;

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
import com.calvezo.parowaktu.adapter.AdapterCompanyMatch;
import com.calvezo.parowaktu.model.company.match.CompanyMatch;
import com.calvezo.parowaktu.model.company.match.DataCompanyMatch;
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

public class FragmentCompanyMatching extends Fragment {

    /**
     * Each constructor call sets this, so it points at the most recently constructed instance; a
     * newer instance replaces it.
     */
    public static FragmentCompanyMatching fragmentCompanyMatching;

    private RecyclerView recyclerView;

    private ScrollView contentView;
    private LinearLayout noData;

    /**
     * The adapter's backing list, refilled in place on each successful reply.
     */
    private List<CompanyMatch> matchItems = new ArrayList<>();
    private AdapterCompanyMatch matchAdapter;
    private BaseAPIServices mApiService;

    public FragmentCompanyMatching() {
        fragmentCompanyMatching = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view   = inflater.inflate(R.layout.fragment_fragment_company_matching, container, false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);

        recyclerView = (RecyclerView)view.findViewById(R.id.matchRecyclerView);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(50);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // Built over the still-empty matchItems; the first server reply fills it.
        matchAdapter = new AdapterCompanyMatch(getContext(), matchItems);
        matchAdapter.notifyDataSetChanged();

        recyclerView.setAdapter(matchAdapter);

        contentView = (ScrollView)view.findViewById(R.id.contentView);
        noData      = (LinearLayout)view.findViewById(R.id.noData);

        return view;
    }


    private void getCompanyMatch(final boolean loading){
        // The dialog is built on each call but shown only when loading is true and a context
        // exists. It lives only in this closure, so only the two callbacks can dismiss it.
        final ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoadingSimple(getContext());
        if(loading && getContext() != null) {
            progressDialog.show();
        }
        mApiService = APIUtilities.getAPIServiceMain();
        mApiService.getCompanyMatchList(APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(getContext()))).enqueue(new Callback<DataCompanyMatch>() {
            @Override
            public void onResponse(Call<DataCompanyMatch> call, Response<DataCompanyMatch> response) {
                // This mirrors the show condition and skips dismissal once the fragment has lost
                // its context.
                if(loading && getContext() != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // Both the HTTP status and the body code must be 200. Any other body code leaves
                // the list and the views as they were.
                if(response.isSuccessful() && response.code() == 200){
                    if(response.body().getCode().equalsIgnoreCase("200")) {
                        List<CompanyMatch> listResult = response.body().getData();
                        if(listResult != null) {
                            // Clearing first means a reply of 2 matches after a reply of 5 leaves
                            // exactly 2 items, not 7.
                            matchItems.clear();
                            for(int i=0;i<response.body().getData().size();i++) {
                                matchItems.add(response.body().getData().get(i));
                            }
                            matchAdapter.updateModel(matchItems);
                            matchAdapter.notifyDataSetChanged();
                            // An empty result switches back to noData.
                            if(matchItems.size() > 0) {
                                contentView.setVisibility(View.VISIBLE);
                                noData.setVisibility(View.GONE);
                            } else {
                                contentView.setVisibility(View.GONE);
                                noData.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }else{
                    // A non-200 status is only logged, with its status message, and the previous
                    // list stays visible.
                    System.out.println("getUserMatch : " + response.message());
                }
            }

            @Override
            public void onFailure(Call<DataCompanyMatch> call, Throwable t) {
                if(loading && getContext() != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // The toast needs a context, so a failure that arrives after the fragment detaches
                // stays silent.
                if(getContext() != null) {
                    Toast.makeText(getContext(), getString(R.string.label_failure_get_data) + "\nError : " + t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onResume() {
        // This only logs; resuming does not reload the list.
        System.out.println("Selected Tab Index : 1 vs " + Constanta.SELECTED_TAB_MENU);
        super.onResume();
    }

    public void loadContent(boolean loading){
        // onCreateView must have run first, because the reply updates the adapter and both views.
        System.out.println("Load Content Fragment Company Matching >>> " + loading);
        getCompanyMatch(loading);
    }
}
