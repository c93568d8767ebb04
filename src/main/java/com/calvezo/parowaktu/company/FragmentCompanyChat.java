/*
 * Shows the company's message list in a RecyclerView and switches between a scrolling content view
 * and a no-data view. onCreateView builds the list and its adapter over the shared messageList,
 * and it must run before loadContent. loadContent first draws any message list cached in
 * SessionManager. It then fetches the full list from the server through Retrofit. A successful
 * reply refills messageList, rebinds the adapter, writes the reply back to the cache and picks
 * which view to show. A blocking progress dialog appears only when nothing was cached, and
 * onDestroy dismisses it if the reply is still pending.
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

import com.calvezo.parowaktu.R;
import com.calvezo.parowaktu.adapter.AdapterMessageAllList;
import com.calvezo.parowaktu.model.message.DataMessage;
import com.calvezo.parowaktu.model.message.Message;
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

public class FragmentCompanyChat extends Fragment {

    /**
     * Each constructor call sets this, so it points at the most recently constructed instance; a
     * newer instance replaces it.
     */
    public static FragmentCompanyChat fragmentCompanyChat;

    private RecyclerView recyclerView;

    private ScrollView contentView;
    private LinearLayout noData;

    private BaseAPIServices mApiService;

    private AdapterMessageAllList adapterMessageList;

    /**
     * The dialog of the latest load that showed one, dismissed at destroy if its reply has not
     * come by then.
     */
    private ProgressDialog loadingDialog;

    /**
     * The fragment owns this list and hands it to the adapter when the view is created. Each
     * successful reply clears and refills it, so items from an earlier load never pile up.
     */
    private List<Message> messageList = new ArrayList<>();

    /**
     * Passed to the adapter as the user type and fixed to the company type in this fragment.
     */
    private String type = Constanta.USER_TYPE_COMPANY;

    public FragmentCompanyChat() {
        fragmentCompanyChat = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view   = inflater.inflate(R.layout.fragment_fragment_company_chat, container, false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);

        recyclerView = (RecyclerView)view.findViewById(R.id.chatCompanyRecyclerView);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(50);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // The adapter starts over the still-empty messageList; content arrives later through
        // updateModel.
        adapterMessageList = new AdapterMessageAllList(getContext(),messageList, type);
        adapterMessageList.notifyDataSetChanged();

        recyclerView.setAdapter(adapterMessageList);

        contentView = (ScrollView)view.findViewById(R.id.contentView);
        noData = (LinearLayout)view.findViewById(R.id.noData);

        return view;
    }

    // Show the cached message list, then refresh it from the server
    private void loadCompanyChat() {
        // onCreateView must have run first, because this method uses the adapter and both views.
        List<Message> listMessage = SessionManager.getMessageList(getContext());
        // For example, with 3 cached messages they show at once and a silent refresh follows with
        // no dialog. With 0 cached messages the views stay as laid out and a refresh with a dialog
        // runs.
        if(listMessage.size()>0) {
            adapterMessageList.updateModel(listMessage);
            adapterMessageList.notifyDataSetChanged();
            getAllMessageList(false);
            contentView.setVisibility(View.VISIBLE);
            noData.setVisibility(View.GONE);
        }else{
            getAllMessageList(true);
        }

    }

    private void getAllMessageList(final boolean loading){
        // The dialog is built on every call but shown only for a loading call with an attached
        // context. Only a shown dialog is kept in loadingDialog, so a silent refresh never
        // replaces the tracked one.
        final ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoadingSimple(getContext());
        if(loading && getContext() != null) {
            loadingDialog = progressDialog;
            progressDialog.show();
        }
        mApiService = APIUtilities.getAPIServiceMain();
        // The auth header is built from the stored session token. The call runs asynchronously,
        // and Retrofit on Android delivers both callbacks on the main thread.
        mApiService.getMessageAllList(APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(getContext()))).enqueue(new Callback<DataMessage>() {
            @Override
            public void onResponse(Call<DataMessage> call, Response<DataMessage> response) {
                // The reply can arrive after the fragment is detached, when onDestroy has already
                // dismissed the dialog. Dismissing only with a context and the same flag mirrors
                // the show condition.
                if(loading && getContext() != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // Both the HTTP status and the body's own code must be 200. A body code other than
                // "200" leaves the list, the cache and the views unchanged and logs nothing.
                if(response.isSuccessful() && response.code() == 200){
                    if(response.body().getCode().equalsIgnoreCase("200")) {
                        if(response.body().getData() != null) {
                            List<Message> listResult = response.body().getData();
                            if(listResult != null) {

                                messageList.clear();
                                for(int i=0;i<response.body().getData().size();i++) {
                                    messageList.add(response.body().getData().get(i));
                                }

                                adapterMessageList.updateModel(messageList);
                                adapterMessageList.notifyDataSetChanged();

                                // The whole reply is cached, so the next loadCompanyChat can draw
                                // it before the network answers.
                                SessionManager.setMessageList(getContext(),response.body());

                                // A non-empty result shows the content view, an empty one the
                                // no-data view.
                                if(messageList.size() > 0) {
                                    contentView.setVisibility(View.VISIBLE);
                                    noData.setVisibility(View.GONE);
                                } else {
                                    contentView.setVisibility(View.GONE);
                                    noData.setVisibility(View.VISIBLE);
                                }

                            }
                        }
                    }
                }else{
                    // Only the HTTP status is logged; whatever list is on screen stays there.
                    System.out.println("getMessage : " + response.code());
                }

            }

            @Override
            public void onFailure(Call<DataMessage> call, Throwable t) {
                if(loading && getContext() != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A failed request leaves the cache and the views as they were and shows the user
                // no message.
                System.out.println("getMessage onFailure : " + t.getMessage());

            }
        });
    }


    @Override
    public void onResume() {
        // This only logs the tab indexes; loading is left to loadContent.
        System.out.println("Selected Tab Index : 2 vs " + Constanta.SELECTED_TAB_MENU);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Dismissed before super.onDestroy so the dialog is not left showing after the fragment is
        // gone.
        if(loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }




    public void loadContent(boolean loading){
        // The loading flag is only logged here. loadCompanyChat decides whether a dialog appears
        // from what the cache holds.
        System.out.println("Load Content Fragment Company Chat >>> " + loading);
        loadCompanyChat();
    }
}
