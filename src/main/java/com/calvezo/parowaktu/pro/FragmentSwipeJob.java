/*
 * Shows a swipeable stack of job vacancy cards for a professional user and lets the user reject or
 * like the top card with two buttons. getUserFeeds fetches the feed and refills cardItems, the
 * list the adapter reads, then sets the buttons and the empty notice by its size. Each button
 * reads the vacancy at the stack's current position and posts it to the server. The card is swiped
 * away only when the reply carries body code "200", so any other reply leaves it in place. The
 * feed is fetched again on each resume, and a match that arrives while state is saved waits in
 * pendingMatch until then.
 */
package com.calvezo.parowaktu.pro;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.calvezo.parowaktu.R;
import com.calvezo.parowaktu.adapter.AdapterUserFeed;
import com.calvezo.parowaktu.dialog.ProfessionalJobMatch;
import com.calvezo.parowaktu.model.common2.CommonResponse2;
import com.calvezo.parowaktu.model.common3.CommonResponse3;
import com.calvezo.parowaktu.model.professional.feed.DataUserFeeds;
import com.calvezo.parowaktu.model.professional.feed.UserFeed;
import com.calvezo.parowaktu.utility.APIUtilities;
import com.calvezo.parowaktu.utility.BaseAPIServices;
import com.calvezo.parowaktu.utility.Constanta;
import com.calvezo.parowaktu.utility.ProgressLoading;
import com.calvezo.parowaktu.utility.SessionManager;

import java.util.ArrayList;
import java.util.List;

import link.fls.swipestack.SwipeStack;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentSwipeJob extends Fragment {

    private SwipeStack cardStack;
    private AdapterUserFeed cardsAdapter;
    private List<UserFeed> cardItems = new ArrayList<>();
    private ImageView btnCancel, btnMatch;
    private BaseAPIServices mApiService;
    /**
     * Index of the card after the last one swiped, reset to 0 on every fetch; the button handlers
     * only print it and index cardItems by cardStack.getCurrentPosition() instead.
     */
    private int currentPosition = 0;
    private LinearLayout layoutActionButtonFeed, emptyVacancy;
    /**
     * Each constructed instance overwrites this static field, so it refers to the most recently
     * created fragment.
     */
    public static FragmentSwipeJob fragmentSwipeJob;
    /** The loading dialog on screen, which onDetach closes if its request has not come back. */
    private ProgressDialog loadingDialog;
    /** A match that came back while the home was stopped, shown when it resumes. */
    private ProfessionalJobMatch pendingMatch;

    /**
     * Registers the new instance in the static field, replacing any earlier one.
     */
    public FragmentSwipeJob() {
        fragmentSwipeJob = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fragment_swipe_job, container, false);

        cardStack = view.findViewById(R.id.container);
        cardStack.setListener(new SwipeStack.SwipeStackListener() {
            @Override
            public void onViewSwipedToLeft(int position) {
                // For example, swiping the card at position 2 leaves currentPosition at 3.
                currentPosition = position + 1;
            }

            @Override
            public void onViewSwipedToRight(int position) {
                currentPosition = position + 1;
            }

            @Override
            public void onStackEmpty() {
                // INVISIBLE keeps the buttons' space in the layout, and the empty-vacancy notice
                // is not shown here, only after a fetch.
                layoutActionButtonFeed.setVisibility(View.INVISIBLE);
            }
        });

        btnCancel = view.findViewById(R.id.cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processCancel();
            }
        });
        btnMatch = view.findViewById(R.id.match);
        btnMatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processMatch();
            }
        });
        layoutActionButtonFeed = view.findViewById(R.id.layoutActionButtonFeed);
        // Hidden until a fetch returns at least one card.
        layoutActionButtonFeed.setVisibility(View.INVISIBLE);

        emptyVacancy = view.findViewById(R.id.emptyVacancy);
        emptyVacancy.setVisibility(View.GONE);

        // The adapter shares cardItems, so getUserFeeds and onResume change this list in place and
        // then call notifyDataSetChanged.
        cardsAdapter = new AdapterUserFeed(getActivity(), cardItems);
        cardStack.setAdapter(cardsAdapter);

        // onResume also calls getUserFeeds, without a dialog, so the first display sends two feed
        // requests.
        getUserFeeds(true);

        return view;
    }

    private void getUserFeeds(final boolean loading) {
        currentPosition = 0;

        // The dialog is built on every call, but it is shown and kept in loadingDialog only when
        // loading is true and a context exists.
        ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoadingSimple(getContext());
        if (loading && getContext() != null) {
            progressDialog.show();
            loadingDialog = progressDialog;
        }

        mApiService = APIUtilities.getAPIServiceMain();
        Call<DataUserFeeds> call = mApiService.getProfessionalFeedList(APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(getContext())));
        call.enqueue(new Callback<DataUserFeeds>() {
            @Override
            public void onResponse(Call<DataUserFeeds> call, Response<DataUserFeeds> response) {
                // Same condition as the show, so a dialog that was never shown is left alone.
                if (loading && getContext() != null && progressDialog.isShowing()) progressDialog.dismiss();
                if (response.isSuccessful() && response.code() == 200) {
                    // An HTTP 200 carrying another body code changes nothing: cards, buttons and
                    // notice stay as they were.
                    if (response.body().getCode().equalsIgnoreCase("200")) {

                        // update data
                        List<UserFeed> items = response.body().getData();
                        // Null data keeps the old cards. An empty list clears them, so 0 items
                        // gives emptyVacancy VISIBLE and buttons GONE, while 3 items gives the
                        // reverse.
                        if (items != null) {
                            cardItems.clear();
                            for (int index = 0; index < items.size(); index++){
                                cardItems.add(items.get(index));
                            }
                            cardsAdapter.notifyDataSetChanged();

                            if (cardItems.size() > 0) {
                                emptyVacancy.setVisibility(View.GONE);
                                layoutActionButtonFeed.setVisibility(View.VISIBLE);
                            } else {
                                emptyVacancy.setVisibility(View.VISIBLE);
                                layoutActionButtonFeed.setVisibility(View.GONE);
                            }
                        }

                    }
                } else {
                    System.out.println("getUserFeeds : " + response.message());

                    // An HTTP error shows the empty notice and hides the buttons but leaves
                    // cardItems untouched.
                    emptyVacancy.setVisibility(View.VISIBLE);
                    layoutActionButtonFeed.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<DataUserFeeds> call, Throwable t) {
                if (loading && getContext() != null && progressDialog.isShowing()) progressDialog.dismiss();
                // A network failure only shows a toast; the cards and views are not changed.
                if (getContext() != null) Toast.makeText(getContext(), getString(R.string.label_failure_get_data) + "\nError : " + t.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Rejects the top card. The server call comes first, and the left swipe happens only on body
     * code "200", so the stack only moves past cards the server accepted.
     */
    private void processCancel() {
            System.out.println("Index reject >>>" + cardStack.getCurrentPosition());
            System.out.println("Index reject >>>" + currentPosition);

            String vacancyId = cardItems.get(cardStack.getCurrentPosition()).getVacancyId();
            ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoadingSimple(getContext());
            progressDialog.show();
            // Replaces any earlier reference, so onDetach can only close the most recent dialog.
            loadingDialog = progressDialog;

            mApiService = APIUtilities.getAPIServiceMain();
            Call<CommonResponse2> call = mApiService.professionalRejectJob(APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(getContext())), vacancyId);
            call.enqueue(new Callback<CommonResponse2>() {
                @Override
                public void onResponse(Call<CommonResponse2> call, Response<CommonResponse2> response) {
                    if (progressDialog.isShowing()) progressDialog.dismiss();
                    if (response.isSuccessful() && response.code() == 200) {
                        if (response.body().getCode().equalsIgnoreCase("200")) {

                            // The swipe fires onViewSwipedToLeft, which advances currentPosition.
                            cardStack.swipeTopViewToLeft();
                        } else {
                            System.out.println("professionalRejectJob : " + response.body().getMessage());
                        }
                    } else {
                        // Shows the response's "message" header in the toast, or "-" when the
                        // header is absent.
                        if (getContext() != null) Toast.makeText(getContext(), getString(R.string.label_something_went_wrong) + " : " + response.raw().header("message", "-"), Toast.LENGTH_SHORT).show();
                        System.out.println("professionalRejectJob : " + response.code() + " " + response.message());
                    }
                }

                @Override
                public void onFailure(Call<CommonResponse2> call, Throwable t) {
                    if (progressDialog.isShowing()) progressDialog.dismiss();
                    if (getContext() != null) Toast.makeText(getContext(), getString(R.string.label_failure_get_data) + "\nError : " + t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });

    }

    /**
     * Likes the top card. For body code "200" the isMatch flag decides the outcome: true goes to
     * showMatch, which swipes and opens the match dialog, and false swipes right and shows a
     * toast.
     */
    private void processMatch() {
            System.out.println("Index match >>>" + cardStack.getCurrentPosition());
            System.out.println("Index match >>>" + currentPosition);

            String vacancyId = cardItems.get(cardStack.getCurrentPosition()).getVacancyId();
            String vacancyPositionName = cardItems.get(cardStack.getCurrentPosition()).getPositionName();
            ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoadingSimple(getContext());
            progressDialog.show();
            loadingDialog = progressDialog;

            mApiService = APIUtilities.getAPIServiceMain();
            Call<CommonResponse3> call = mApiService.professionalMatchJob(APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(getContext())), vacancyId);
            call.enqueue(new Callback<CommonResponse3>() {
                @Override
                public void onResponse(Call<CommonResponse3> call, Response<CommonResponse3> response) {
                    if (progressDialog.isShowing()) progressDialog.dismiss();
                    if (response.isSuccessful() && response.code() == 200) {
                        if (response.body().getCode().equalsIgnoreCase("200")) {

                            if (response.body().getData().getIsMatch()) {
                                showMatch();
                            } else {
                                cardStack.swipeTopViewToRight();
                                if (getContext() != null) Toast.makeText(getContext(), getResources().getString(R.string.label_professional_liked_job), Toast.LENGTH_LONG).show();
                            }

                        } else {
                            // A non-"200" body code is only logged, so the card stays on top.
                            System.out.println("professionalMatchJob : " + response.body().getMessage());
                        }
                    } else {
                        if (getContext() != null) Toast.makeText(getContext(), getString(R.string.label_something_went_wrong) + " : " + response.raw().header("message", "-"), Toast.LENGTH_SHORT).show();
                        System.out.println("professionalMatchJob : " + response.code() + " " + response.message());
                    }
                }

                @Override
                public void onFailure(Call<CommonResponse3> call, Throwable t) {
                    if (progressDialog.isShowing()) progressDialog.dismiss();
                    if (getContext() != null) Toast.makeText(getContext(), getString(R.string.label_failure_get_data) + "\nError : " + t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });

    }

    /**
     * Swipes the liked card off, then fills the dialog with the cardItems entry at the stack's
     * position as read after that swipe.
     */
    private void showMatch() {

        cardStack.swipeTopViewToRight();

        ProfessionalJobMatch match = new ProfessionalJobMatch();
        match.setData(cardItems.get(cardStack.getCurrentPosition()));
        // Once detached, the fragment can show no dialog; once stopped, it shows it when it resumes.
        if (isStateSaved()) pendingMatch = match;
        else if (isAdded()) match.show(getFragmentManager(), "Match Dialog");

    }

    @Override
    public void onDetach() {
        // Closes a loading dialog still on screen so it does not outlive the fragment's host.
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
        super.onDetach();
    }

    @Override
    public void onResume() {
        System.out.println("Selected Tab Index : 0 vs " + Constanta.SELECTED_TAB_MENU);
        // Stale cards are cleared and the buttons hidden before a silent reload. The buttons come
        // back only if that reload returns items.
        cardItems.clear();
        cardsAdapter.notifyDataSetChanged();
        layoutActionButtonFeed.setVisibility(View.INVISIBLE);
        getUserFeeds(false);
        // The reference is cleared after showing, so a saved match is shown only once.
        if (pendingMatch != null) {
            pendingMatch.show(getFragmentManager(), "Match Dialog");
            pendingMatch = null;
        }
        super.onResume();
    }

    /**
     * Public entry point, reachable through the static instance, to refetch the feed with or
     * without a loading dialog.
     */
    public void loadContent(final boolean loading) {
        System.out.println("Load Content Fragment Swipe Job >>> " + loading);
        getUserFeeds(loading);
    }
}
