/*
 * Shows the applicants for one of the company's vacancies as a swipe stack and lets the company
 * reject or like the top card through the server. The vacancy list comes from SessionManager's
 * cache. When that cache is empty, getVacancyList fetches the list, stores it and calls
 * loadVacancy again, which then loads the first vacancy's feed through getCompanyFeeds. The feed
 * is copied into cardItems, the list the adapter displays, and the chosen vacancy id is kept in
 * vacancyId for the later reject and match calls. Each server call shows a non-cancelable progress
 * dialog until its callback runs.
 */
package com.calvezo.parowaktu.company;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvezo.parowaktu.R;
import com.calvezo.parowaktu.adapter.AdapterCompanyFeed;
import com.calvezo.parowaktu.dialog.CompanyJobMatch;
import com.calvezo.parowaktu.dialog.CompanySelectVacancyList;
import com.calvezo.parowaktu.model.common2.CommonResponse2;
import com.calvezo.parowaktu.model.common3.CommonResponse3;
import com.calvezo.parowaktu.model.company.feed.CompanyFeed;
import com.calvezo.parowaktu.model.company.feed.DataCompanyFeeds;
import com.calvezo.parowaktu.model.company.vacancy.DataVacancy;
import com.calvezo.parowaktu.model.company.vacancy.Vacancy;
import com.calvezo.parowaktu.utility.APIUtilities;
import com.calvezo.parowaktu.utility.BaseAPIServices;
import com.calvezo.parowaktu.utility.Constanta;
import com.calvezo.parowaktu.utility.ProgressLoading;
import com.calvezo.parowaktu.utility.SessionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import link.fls.swipestack.SwipeStack;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the two callbacks of CompanySelectVacancyList, which reaches this fragment as the
 * target fragment set in showVacancyList.
 */
public class FragmentCompanySwipeJob extends Fragment implements
        CompanySelectVacancyList.AddNewVacancy, CompanySelectVacancyList.SelectedVacancy {

    /**
     * Points at the most recently constructed instance, because the constructor assigns it, so
     * other code can reach the fragment statically.
     */
    public static FragmentCompanySwipeJob fragmentCompanySwipeJob;
    /**
     * Backing list of the swipe stack; it is handed to the adapter once and is afterwards only
     * cleared and refilled in place.
     */
    private List<CompanyFeed> cardItems = new ArrayList<>();
    private SwipeStack cardStack;
    private AdapterCompanyFeed cardsAdapter;
    private ImageView btnCancel, btnMatch;
    private LinearLayout layoutActionFeed, layoutActionVacancyList, emptyStack, emptyApplicant;
    private Button createJob;
    /**
     * Set to one past the swiped card by the swipe listener and reset to 0 when a feed loads; the
     * reject and match actions read the stack's own position instead and only print this one.
     */
    private int currentPosition = 0;
    /**
     * Vacancy whose applicants are on screen; it stays empty until getCompanyFeeds sets it, and it
     * is sent with every reject and match request.
     */
    private String vacancyId = "";
    private TextView jobPositionOffering;

    private ImageView vacancyList;

    private BaseAPIServices mApiService;

    public FragmentCompanySwipeJob() {
        //constructor
        fragmentCompanySwipeJob = this;

    }

    //----------------------------------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_fragment_company_swipe_job, container, false);

        cardStack = (SwipeStack) view.findViewById(R.id.container);

        cardStack.setListener(new SwipeStack.SwipeStackListener() {
            @Override
            public void onViewSwipedToLeft(int position) {
                //do when swipe to the left
                currentPosition = position + 1;
            }

            @Override
            public void onViewSwipedToRight(int position) {
                //do when swipe to the right
                currentPosition = position + 1;
            }

            @Override
            public void onStackEmpty() {
                //do when stack is empty
                layoutActionFeed.setVisibility(View.INVISIBLE);
            }
        });


        btnCancel = (ImageView) view.findViewById(R.id.cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                processCancel();
            }
        });

        btnMatch = (ImageView) view.findViewById(R.id.match);
        btnMatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                processMatch();
            }
        });

        vacancyList = (ImageView) view.findViewById(R.id.vacancyList);
        vacancyList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showVacancyList();
            }
        });

        // All the state panels start hidden; loadVacancy and the feed callback decide which of
        // them to show.
        layoutActionVacancyList = (LinearLayout) view.findViewById(R.id.layoutActionVacancyList);
        layoutActionVacancyList.setVisibility(View.INVISIBLE);

        layoutActionFeed = (LinearLayout) view.findViewById(R.id.layoutActionFeed);
        layoutActionFeed.setVisibility(View.INVISIBLE);

        emptyStack = (LinearLayout) view.findViewById(R.id.emptyStack);
        emptyStack.setVisibility(View.GONE);

        emptyApplicant = (LinearLayout) view.findViewById(R.id.emptyApplicant);
        emptyApplicant.setVisibility(View.GONE);

        jobPositionOffering = (TextView) view.findViewById(R.id.jobPositionOffering);


        // The adapter is given cardItems itself; the feed callbacks change that list and then call
        // notifyDataSetChanged.
        cardsAdapter = new AdapterCompanyFeed(getActivity(), cardItems);
        cardStack.setAdapter(cardsAdapter);


        createJob = (Button) view.findViewById(R.id.createJob);
        createJob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddNewVacancy();
            }
        });

        // true shows a progress dialog in case the vacancy list must be fetched from the server.
        loadVacancy(true);

        return view;
    }

    /**
     * The target fragment is set so the dialog can deliver the chosen vacancy, or the request to
     * add one, back to this fragment's callbacks.
     */
    private void showVacancyList() {
        CompanySelectVacancyList companySelectVacancyList = new CompanySelectVacancyList();
        FragmentManager fragmentManager = getFragmentManager();
        companySelectVacancyList.setTargetFragment(this, 0);
        companySelectVacancyList.show(fragmentManager, "Option Vacancy List");
    }

    /**
     * Chooses its path by the cached vacancy list. With at least one vacancy it loads the
     * applicants of the first one (position 0). With none it shows the empty-vacancy panel and
     * fetches the list, and the fetch's success handler calls back here once the cache is filled.
     * forceLoading only decides whether that fetch shows a progress dialog.
     */
    private void loadVacancy(boolean forceLoading) {
        List<Vacancy> vacancyList = SessionManager.getVacancyList(getContext());

        if (vacancyList.size() > 0) {
            layoutActionVacancyList.setVisibility(View.VISIBLE);
            layoutActionFeed.setVisibility(View.INVISIBLE);
            emptyStack.setVisibility(View.GONE);
            getCompanyFeeds(vacancyList.get(0).getVacancyId(), 0);
        } else {
            layoutActionVacancyList.setVisibility(View.INVISIBLE);
            layoutActionFeed.setVisibility(View.INVISIBLE);
            emptyStack.setVisibility(View.VISIBLE);
            getVacancyList(forceLoading);
        }
    }

    //----------------------------------------------------------------------------------------------
    private void getVacancyList(final boolean loading) {
        // A detached fragment has no context, so no dialog, token or request is made.
        if (getContext() != null) {
            final ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoadingSimple(getContext());
            // The dialog is built every time, but it is only shown, and later only dismissed, when
            // loading is true.
            if (loading) {
                if (getContext() != null) {
                    progressDialog.show();
                }
            }

            mApiService = APIUtilities.getAPIServiceMain();
            Map<String, String> authentication = APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(getContext()));
            mApiService.getVacancyList(authentication).enqueue(new Callback<DataVacancy>() {
                @Override
                public void onResponse(Call<DataVacancy> call, Response<DataVacancy> response) {
                    if (loading) {
                        if (getContext() != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    }

                    // Success needs both HTTP 200 and a body code of "200"; any other answer
                    // leaves the screen as it is and shows no message.
                    if (response.isSuccessful() && response.code() == HttpsURLConnection.HTTP_OK) {
                        if (response.body().getCode().equalsIgnoreCase("200")) {
                            if (response.body().getData() != null && !response.body().getData().isEmpty()) {
                                // Caching first lets the recursive loadVacancy(false) take its
                                // non-empty branch and load the first vacancy's feed instead of
                                // fetching again.
                                SessionManager.setVacancyList(getContext(), response.body());
                                loadVacancy(false);
                            } else {
                                // Null or empty data keeps the no-vacancy state visible; loading
                                // an empty list would fetch it again, without end.
                                emptyStack.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<DataVacancy> call, Throwable t) {
                    if (loading) {
                        if (getContext() != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    }

                    if (getContext() != null) {
                        Toast.makeText(getContext(),
                                getString(R.string.label_failure_get_data) + "\nError : " + t.getMessage(),
                                Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            });
        }
    }

    /**
     * Loads the applicants of one vacancy. position must index that same vacancy in the cached
     * list, because the position name shown in the empty state is read from the cache, not from
     * the response. Does nothing when the cache is empty. Sets the shared Constanta.JOB_POSITION
     * and TEMP_VACANCY_ID and resets currentPosition before the request.
     */
    public void getCompanyFeeds(final String _vacancyId, int position) {
        if (SessionManager.getVacancyList(getContext()).size() > 0) {
            vacancyId = _vacancyId;
            Constanta.JOB_POSITION = SessionManager.getVacancyList(getContext()).get(position).getPositionName();
            Constanta.TEMP_VACANCY_ID = vacancyId;
            currentPosition = 0;
            final ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoadingSimple(getContext());
            progressDialog.show();

            mApiService = APIUtilities.getAPIServiceMain();
            Map<String, String> authentication = APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(getContext()));
            mApiService.getCompanyFeedList(authentication, vacancyId).enqueue(new Callback<DataCompanyFeeds>() {
                @Override
                public void onResponse(Call<DataCompanyFeeds> call, Response<DataCompanyFeeds> response) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    if (response.isSuccessful() && response.code() == HttpsURLConnection.HTTP_OK) {
                        if (response.body().getCode().equalsIgnoreCase("200")) {
                            List<CompanyFeed> companyFeedList = response.body().getData();
                            if (companyFeedList != null) {
                                // The list is refilled in place rather than replaced, since this
                                // is the object passed to the adapter in onCreateView.
                                cardItems.clear();
                                for (int i = 0; i < companyFeedList.size(); i++) {
                                    cardItems.add(companyFeedList.get(i));
                                }
                                cardsAdapter.notifyDataSetChanged();
                                // An empty feed swaps the swipe buttons for the no-applicant
                                // panel, which names the vacancy; e.g. a vacancy with 0 applicants
                                // shows its position name and no buttons.
                                if (cardItems.size() > 0) {
                                    emptyApplicant.setVisibility(View.GONE);
                                    layoutActionFeed.setVisibility(View.VISIBLE);
                                } else {
                                    emptyApplicant.setVisibility(View.VISIBLE);
                                    layoutActionFeed.setVisibility(View.GONE);
                                    jobPositionOffering.setText(Constanta.JOB_POSITION);
                                }
                            }
                        }
                    } else {
                        // A failed HTTP response is shown like an empty feed, while a body code
                        // other than "200" on an OK response, or null data, changes nothing on
                        // screen.
                        System.out.println("getCompanyFeeds : " + response.message());
                        emptyApplicant.setVisibility(View.VISIBLE);
                        layoutActionFeed.setVisibility(View.GONE);
                        jobPositionOffering.setText(Constanta.JOB_POSITION);
                    }
                }

                @Override
                public void onFailure(Call<DataCompanyFeeds> call, Throwable t) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    if (getContext() != null) {
                        Toast.makeText(getContext(),
                                getString(R.string.label_failure_get_data) + "\nError : " + t.getMessage(),
                                Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            });
        }
    }
    //----------------------------------------------------------------------------------------------

    private void processCancel() {
        // Rejects the applicant on the top card, read at the stack's current position, which must
        // be a valid index into cardItems. The card is swiped left only after the server confirms,
        // so after any error it stays on top for another try.
        System.out.println("Index reject >>>" + cardStack.getCurrentPosition());
        System.out.println("Index reject >>>" + currentPosition);
        final String _vacancyId = vacancyId;
        final String _applicantId = cardItems.get(cardStack.getCurrentPosition()).getId();
        final ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoadingSimple(getContext());
        progressDialog.show();

        mApiService = APIUtilities.getAPIServiceMain();
        Map<String, String> authentication = APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(getContext()));
        mApiService.companyRejectJob(authentication, _vacancyId, _applicantId).enqueue(new Callback<CommonResponse2>() {
            @Override
            public void onResponse(Call<CommonResponse2> call, Response<CommonResponse2> response) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (response.isSuccessful() && response.code() == HttpsURLConnection.HTTP_OK) {
                    if (response.body().getCode().equalsIgnoreCase("200")) {
                        cardStack.swipeTopViewToLeft();
                    } else {
                        System.out.println("companyRejectJob : " + response.body().getMessage());
                    }
                } else {
                    // The error toast shows the response's "message" header, or "-" when there is
                    // none.
                    if (getContext() != null) {
                        Toast.makeText(getContext(),
                                getString(R.string.label_something_went_wrong) + " : " + response.raw().header("message", "-"),
                                Toast.LENGTH_SHORT
                        ).show();
                    }
                    if (response.body() != null) {
                        System.out.println("companyRejectJob : " + response.body().getCode() + " " + response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonResponse2> call, Throwable t) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (getContext() != null) {
                    Toast.makeText(getContext(),
                            getString(R.string.label_failure_get_data) + "\nError : " + t.getMessage(),
                            Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });

    }

    /**
     * Likes the applicant on the top card. An empty feed returns before any dialog or request.
     */
    private void processMatch() {
        final String _vacancyId = vacancyId;
        String _applicantId = "";
        try {
            if (cardItems.size() <= 0) {
                return;
            }
            // A position equal to the list size means every card has been swiped, so no card is
            // read and the id keeps its initial value.
            if (cardItems.size() != cardStack.getCurrentPosition()) {
                _applicantId = cardItems.get(cardStack.getCurrentPosition()).getId();
            }
        } catch (Exception e) {
            System.out.println("" + e.getMessage());
        }

        final ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoadingSimple(getContext());
        progressDialog.show();

        mApiService = APIUtilities.getAPIServiceMain();
        Map<String, String> authentication = APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(getContext()));
        mApiService.companyMatchJob(authentication, _vacancyId, _applicantId).enqueue(new Callback<CommonResponse3>() {
            @Override
            public void onResponse(Call<CommonResponse3> call, Response<CommonResponse3> response) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A screen left while the request was in flight has nothing to show the answer on.
                if (getContext() == null) {
                    return;
                }

                if (response.isSuccessful() && response.code() == HttpsURLConnection.HTTP_OK) {
                    if (response.body().getCode().equalsIgnoreCase("200")) {
                        // A mutual match both swipes the card and opens the match dialog through
                        // showMatch; a one-sided like only swipes right and tells the company that
                        // the applicant was liked.
                        if (response.body().getData().getIsMatch()) {
                            showMatch();
                        } else {
                            cardStack.swipeTopViewToRight();
                            Toast.makeText(getContext(), getResources().
                                    getString(R.string.label_company_liked_applicant), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        System.out.println("companyMatchJob : " + response.body().getMessage());
                    }
                } else {
                    if (getContext() != null) {
                        Toast.makeText(getContext(),
                                getString(R.string.label_something_went_wrong) + " : " + response.raw().header("message", "-"),
                                Toast.LENGTH_SHORT
                        ).show();
                    }
                    if (response.body() != null) {
                        System.out.println("companyMatchJob : " + response.body().getCode() + " " + response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonResponse3> call, Throwable t) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (getContext() != null) {
                    Toast.makeText(getContext(),
                            getString(R.string.label_failure_get_data) + "\nError : " + t.getMessage(),
                            Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
    }

    /**
     * Swipes the top card right and then opens the match dialog with the card found at the stack's
     * position as read after that swipe.
     */
    private void showMatch() {
        cardStack.swipeTopViewToRight();
        CompanyJobMatch companyJobMatch = new CompanyJobMatch();
        companyJobMatch.setData(cardItems.get(cardStack.getCurrentPosition()));
        companyJobMatch.show(getFragmentManager(), "Match Dialog");
    }

    /**
     * Vacancies are created in a separate activity; when the user comes back, onResume reloads the
     * vacancy list.
     */
    private void showAddNewVacancy() {
        Intent intent = new Intent(getContext(), AddNewVacancyActivity.class);
        startActivity(intent);
    }

    //----------------------------------------------------------------------------------------------
    @Override
    public void onResume() {
        // Each return to the screen drops the shown cards and hides the buttons, then fetches the
        // vacancy list without a dialog; its success path reloads the first vacancy's feed.
        cardItems.clear();
        cardsAdapter.notifyDataSetChanged();
        layoutActionFeed.setVisibility(View.INVISIBLE);
        getVacancyList(false);
        super.onResume();
    }

    /**
     * Public entry for a reload from outside; firstLoad only controls whether the fetch shows a
     * progress dialog.
     */
    public void loadContent(boolean firstLoad) {
        System.out.println("Load Content Fragment Company Swipe Job >>> "+firstLoad);
        getVacancyList(firstLoad);
    }

    //----------------------------------------------------------------------------------------------
    @Override
    public void selectedVacancy(Vacancy selectedVacancy, int position) {
        // The previous vacancy's cards are cleared and the buttons hidden before the new feed
        // arrives, so no reject or match can be sent for the old cards under the new vacancyId.
        cardItems.clear();
        cardsAdapter.notifyDataSetChanged();
        layoutActionFeed.setVisibility(View.INVISIBLE);
        getCompanyFeeds(selectedVacancy.getVacancyId(), position);
    }

    @Override
    public void addNewVacancy() {
        // Opens the same screen as the createJob button.
        showAddNewVacancy();
    }
}
