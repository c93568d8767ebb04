/*
 * Lists the user's message threads in a RecyclerView, using a copy cached in SessionManager and a
 * network refresh. loadContent calls getUserChat, which shows a non-empty cached list at once and
 * refreshes quietly, or refreshes behind a dialog when the cache is empty; onResume also refreshes
 * without a dialog. getAllMessageList refills messageList from a successful reply, marks entries
 * past the old cached count as unread, hands the list to the adapter, saves the reply to the cache
 * and reveals the content view when the list is non-empty. The constructor stores the newest
 * instance in the static fragmentChat.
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

public class FragmentChat extends Fragment {

    /**
     * Overwritten by each construction, so it refers to the latest instance.
     */
    public static FragmentChat fragmentChat;

    /**
     * The adapter is built over this same list, and each successful refresh clears and refills it
     * in place.
     */
    private List<Message> messageList = new ArrayList<>();
    private AdapterMessageAllList adapterMessageList;
    private RecyclerView recyclerView;
    private BaseAPIServices mApiService;
    private ScrollView contentView;
    private LinearLayout noData;
    /** The loading dialog on screen, which onDetach closes if its request has not come back. */
    private ProgressDialog loadingDialog;
    /**
     * Passed to the adapter as the user type; it is fixed to the professional constant.
     */
    private String type = Constanta.USER_TYPE_PROFESSIONAL;

    public FragmentChat() {
        fragmentChat = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View result = inflater.inflate(R.layout.fragment_fragment_chat, container, false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        recyclerView = (RecyclerView) result.findViewById(R.id.chatRecyclerView);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(50);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // Needs to exist before getUserChat or a refresh reply runs, since both push data through
        // it.
        adapterMessageList = new AdapterMessageAllList(getContext(), messageList, type);
        adapterMessageList.notifyDataSetChanged();
        recyclerView.setAdapter(adapterMessageList);

        contentView = (ScrollView) result.findViewById(R.id.contentView);
        noData = (LinearLayout) result.findViewById(R.id.noData);

        return result;
    }

    private void getUserChat() {
        // The cache decides the dialog: with 3 cached messages they are drawn at once and a
        // refresh follows with no dialog, while with 0 cached the refresh runs behind a dialog.
        List<Message> data = SessionManager.getMessageList(getContext());

        if(data.size()>0){
            adapterMessageList.updateModel(data);
            adapterMessageList.notifyDataSetChanged();

            getAllMessageList(false);

            contentView.setVisibility(View.VISIBLE);
            noData.setVisibility(View.GONE);
        } else {
            getAllMessageList(true);
        }
    }

    /**
     * Fetches every message thread with the session token; isShowDialog is true only when
     * getUserChat found an empty cache, while onResume and the cached path pass false.
     */
    private void getAllMessageList(final boolean isShowDialog) {
        // The dialog is always created but only shown when asked for and attached. Dismissal
        // checks the same two conditions; once detached, onDetach has closed it.
        final ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoadingSimple(getContext());
        if (isShowDialog) {
            if (getContext() != null) {
                progressDialog.show();
                loadingDialog = progressDialog;
            }
        }

        mApiService = APIUtilities.getAPIServiceMain();
        Call<DataMessage> messageCall = mApiService.getMessageAllList(APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(getContext())));
        messageCall.enqueue(new Callback<DataMessage>() {
            @Override
            public void onResponse(Call<DataMessage> call, Response<DataMessage> response) {
                if (isShowDialog) {
                    if (getContext() != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }
                // Once detached, the fragment has no context for the cache and its views are gone.
                if (getContext() == null) return;

                if (response.isSuccessful() && response.code() == 200) {
                    // Without body code "200" and non-null data the reply is dropped, and the
                    // list, the views and the cache stay as they were.
                    if (response.body().getCode().equalsIgnoreCase("200") && response.body().getData() != null) {
                        List<Message> data = response.body().getData();

                        if (data != null) {
                            // Refilled rather than replaced, so the list object stays the one the
                            // adapter was built over.
                            messageList.clear();
                            for (int i = 0; i < data.size(); i++) {
                                messageList.add(data.get(i));
                            }

                            // Messages beyond the cached count are new, so mark them unread
                            try{
                                // The cache is read before this reply is saved below, so the
                                // comparison is with the previous refresh, not with this one.
                                List<Message> dataList = SessionManager.getMessageList(getContext());
                                if(dataList.size()<data.size()){
                                    // With 5 cached and 8 received, entries at indexes 5, 6 and 7
                                    // get isRead "0"; when the reply has no more entries than the
                                    // cache, no flag is touched.
                                    int cachedCount = dataList.size();
                                    for(int i=0;i<data.size();i++){
                                        if(i>=cachedCount){
                                            messageList.get(i).setIsRead("0");
                                        }
                                    }
                                }
                            } catch(Exception e){
                                // ignore this.
                            }

                            adapterMessageList.updateModel(messageList);
                            adapterMessageList.notifyDataSetChanged();

                            //Save Data to Cache
                            SessionManager.setMessageList(getContext(), response.body());

                            // Only a non-empty list switches the views; an empty reply leaves
                            // contentView and noData as they are.
                            if (messageList.size() > 0) {
                                contentView.setVisibility(View.VISIBLE);
                                noData.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    // A non-200 HTTP reply is only printed; the cached list stays on screen.
                    System.out.println("getMessage : " + response.code());
                }
            }

            @Override
            public void onFailure(Call<DataMessage> call, Throwable t) {
                // A network failure only closes the dialog and prints the error, with no toast, so
                // cached data stays visible.
                if (isShowDialog) {
                    if (getContext() != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }

                System.out.println("getMessage onFailure : " + t.getMessage());
            }
        });
    }

    @Override
    public void onResume() {
        System.out.println("Selected Tab Index : 2 vs " + Constanta.SELECTED_TAB_MENU);
        // Refreshes with no dialog on each resume, separate from the refresh loadContent starts.
        getAllMessageList(false);
        super.onResume();
    }

    @Override
    public void onDetach() {
        // Only a dialog that was actually shown is stored in loadingDialog, so quiet refreshes
        // leave nothing here to close.
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
        super.onDetach();
    }

    public void loadContent(boolean isRefresh) {
        System.out.println("Load Content Fragment Chat >>> " + isRefresh);
        // isRefresh is only printed; getUserChat picks the dialog from the cache alone.
        getUserChat();
    }
}
