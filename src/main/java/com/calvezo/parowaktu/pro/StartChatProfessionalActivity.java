/*
 * Shows a chat thread with one receiver, sends new messages to it and offers a video call to the
 * receiver's phone number. onCreate reads receiver_id and an optional message_id from the intent.
 * With a message_id it fetches that thread directly; otherwise getAllMessageList first looks the
 * thread up among all the user's messages. Every fetched thread goes through compareMessage, which
 * merges it into the shown list. The first successful fetch starts a periodic re-fetch that runs
 * until onDestroy. Sending posts the text and then re-fetches, while the company profile request
 * supplies the header name and the phone number the video-call path needs.
 */
package com.calvezo.parowaktu.pro;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvezo.parowaktu.R;
import com.calvezo.parowaktu.adapter.AdapterMessageList;
import com.calvezo.parowaktu.model.company.profile.CompanyProfile;
import com.calvezo.parowaktu.model.company.profile.DataCompanyProfile;
import com.calvezo.parowaktu.model.message.DataMessage;
import com.calvezo.parowaktu.model.message.Message;
import com.calvezo.parowaktu.model.message.MessageResponse;
import com.calvezo.parowaktu.utility.APIUtilities;
import com.calvezo.parowaktu.utility.BaseAPIServices;
import com.calvezo.parowaktu.utility.Constanta;
import com.calvezo.parowaktu.utility.PeriodicTaskHandler;
import com.calvezo.parowaktu.utility.ProgressLoading;
import com.calvezo.parowaktu.utility.SessionManager;
import com.calvezo.parowaktu.utility.WhatsAppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StartChatProfessionalActivity extends Activity {
    private Context mContext = this;
    private EditText inputMessage;
    private ImageView btnBack;
    private Button btnSend;
    private ImageView btnVideoCall;
    private BaseAPIServices mApiService;
    private TextView labelName;
    /**
     * receiver_id is fixed from the intent. message_id may start null or empty and is then filled
     * by the list lookup or by the first send response. phoneNumber stays null until the profile
     * response arrives.
     */
    private String receiver_id,message_id,phoneNumber;
    /**
     * Backs the adapter. On the first load compareMessage replaces this reference with the
     * response list and passes it to the adapter through updateModel; later merges add to it in
     * place.
     */
    private List<Message> messageList = new ArrayList<>();
    private AdapterMessageList adapterMessageList;
    private RecyclerView recyclerView;
    private static final int PERMISSIONS_REQUEST_CHECK_CONTACTS = 99;
    /**
     * Request code for the READ_CONTACTS prompt, matched again in onRequestPermissionsResult.
     */
    private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 100;

    /**
     * Created once by startPeriodicTask; it stays null until a thread fetch has succeeded.
     */
    private PeriodicTaskHandler periodicTaskHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_chat_professional);

        btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btnSend = findViewById(R.id.btnSend);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verifyInput();
            }
        });
        btnVideoCall = findViewById(R.id.btnVideoCall);
        btnVideoCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoCallCheck();
            }
        });
        labelName = findViewById(R.id.labelName);
        inputMessage = findViewById(R.id.inputMessage);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView = findViewById(R.id.listChatRecyclerView);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(50);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        Intent mIntent = getIntent();
        // getExtras() assumes the launching intent carries a bundle. message_id may be missing or
        // empty, which sends control to the list lookup below.
        receiver_id = mIntent.getExtras().getString("receiver_id");
        message_id = mIntent.getExtras().getString("message_id");

        // The adapter starts on the empty list; data only arrives through compareMessage after a
        // fetch.
        adapterMessageList = new AdapterMessageList(mContext, messageList, receiver_id);
        adapterMessageList.notifyDataSetChanged();
        recyclerView.setAdapter(adapterMessageList);

        // A known thread id loads the thread at once. Otherwise the thread id is searched for in
        // the user's whole message list.
        if(message_id!=null && !message_id.equalsIgnoreCase("")){
            loadMessage();
        }else{
            getAllMessageList();
        }
        // The profile is requested on both paths, alongside the message requests, so the name and
        // phone number load independently of the chat.
        getCompanyProfile();
    }

    private void getAllMessageList() {
        // The non-cancelable dialog blocks the screen until this lookup answers. It is dismissed
        // on both success and failure.
        final ProgressDialog progressDialog=ProgressLoading.generateNonCancelableLoadingSimple(mContext);
        progressDialog.show();
        mApiService = APIUtilities.getAPIServiceMain();
        Map<String, String> mapHeader=APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(mContext));
        mApiService.getMessageAllList(mapHeader).enqueue(new Callback<DataMessage>() {
            @Override
            public void onResponse(Call<DataMessage> call, Response<DataMessage> response) {
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                if (response.isSuccessful() && response.code()==200) {
                    if(response.body().getCode().equalsIgnoreCase("200") && response.body().getData()!=null){
                        List<Message> listMessages=response.body().getData();
                        // Takes the first message whose receiverId matches receiver_id, ignoring
                        // case, and uses its id as the thread id. If none matches, message_id
                        // keeps its empty value and nothing loads, so the chat stays blank until a
                        // send creates a thread.
                        for(int i=0;i<listMessages.size();i++){
                            if(listMessages.get(i).getReceiverId().equalsIgnoreCase(receiver_id)){
                                message_id=listMessages.get(i).getId();
                                break;
                            }
                        }
                        // The full list is saved to the session only when a matching thread was
                        // found.
                        if(message_id!=null && !message_id.equalsIgnoreCase("")){
                            SessionManager.setMessageList(mContext,response.body());
                            loadMessage();
                        }
                    }
                }else{
                    System.out.println("getMessage : "+response.code());
                }
            }

            @Override
            public void onFailure(Call<DataMessage> call, Throwable t) {
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                System.out.println("getMessage onFailure : "+t.getMessage());
            }
        });
    }

    /**
     * Shows no dialog, because this runs on every poll tick and after every send as well as on the
     * first load.
     */
    private void loadMessage() {
        mApiService = APIUtilities.getAPIServiceMain();
        Map<String, String> mapHeader=APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(mContext));
        mApiService.getMessageDetailList(mapHeader, message_id).enqueue(new Callback<DataMessage>() {
            @Override
            public void onResponse(Call<DataMessage> call, Response<DataMessage> response) {
                if (response.isSuccessful() && response.code()==200) {
                    if(response.body().getCode().equalsIgnoreCase("200") && response.body().getData()!=null){
                        List<Message> listMessages=response.body().getData();
                        compareMessage(listMessages);
                        // Runs after each successful fetch, but startPeriodicTask only creates the
                        // poller the first time.
                        startPeriodicTask();
                    }
                }else{
                    System.out.println("getMessage : "+response.code());
                }
            }

            @Override
            public void onFailure(Call<DataMessage> call, Throwable t) {
                System.out.println("getMessage onFailure : "+t.getMessage());
            }
        });
    }

    private void verifyInput() {
        String messageInput=inputMessage.getText().toString().trim();
        // Whitespace-only input is ignored. The field is cleared before the request; a failed send
        // puts the text back, unless the user has typed anew meanwhile.
        if(messageInput.length() > 0){
            inputMessage.setText("");
            sendMessage(messageInput);
        }
    }

    private void sendMessage(String message) {
        // The request body is built from the trimmed text and receiver_id; the thread is not named
        // in it.
        Map<String, String> mapPost=APIUtilities.createMessage(message,receiver_id);
        mApiService = APIUtilities.getAPIServiceMain();
        Map<String, String> mapHeader=APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(mContext));
        mApiService.postNewMessage(mapHeader, mapPost).enqueue(new Callback<MessageResponse>() {
            @Override
            public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                if (response.isSuccessful() && response.code()==200) {
                    if(response.body().getCode().equalsIgnoreCase("200")){
                        // The response data is turned into a string. When no thread id was known
                        // yet, that value becomes message_id so the following loadMessage can
                        // fetch the new thread.
                        String messageData=response.body().getData()+"";
                        if(message_id==null || message_id.length()==0){
                            message_id=messageData;
                        }
                        // The thread is re-fetched instead of the message being appended locally.
                        // The sent message shows up only once the server returns it, and
                        // compareMessage skips ids already shown.
                        loadMessage();
                    }
                }else{
                    if(inputMessage.length()==0) inputMessage.setText(message);
                    if(mContext!=null){
                        // The toast adds the raw response's "message" header, or "-" when the
                        // header is absent.
                        Toast.makeText(mContext,getString(R.string.label_something_went_wrong)+" : "+response.raw().header("message","-"), Toast.LENGTH_SHORT).show();
                    }
                    System.out.println("postNewMessage : "+response.code());
                }
            }

            @Override
            public void onFailure(Call<MessageResponse> call, Throwable t) {
                if(inputMessage.length()==0) inputMessage.setText(message);
                if(mContext!=null){
                    Toast.makeText(mContext,getString(R.string.label_failure_get_data)+"\nError : "+t.getMessage(), Toast.LENGTH_SHORT).show();
                }
                System.out.println("postNewMessage onFailure : "+t.getMessage());
            }
        });
    }

    private void getCompanyProfile() {
        final ProgressDialog progressDialog=ProgressLoading.generateNonCancelableLoadingSimple(mContext);
        progressDialog.show();
        mApiService = APIUtilities.getAPIServiceMain();
        Map<String, String> mapHeader=APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(mContext));
        // The profile is looked up by receiver_id, so the receiver is treated as a company here.
        mApiService.professionalGetCompanyProfile(mapHeader, receiver_id).enqueue(new Callback<DataCompanyProfile>() {
            @Override
            public void onResponse(Call<DataCompanyProfile> call, Response<DataCompanyProfile> response) {
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                if (response.isSuccessful() && response.code()==200) {
                    if(response.body().getCode().equalsIgnoreCase("200")){
                        CompanyProfile companyProfile=response.body().getData();
                        if(companyProfile!=null){
                            labelName.setText(companyProfile.getName());
                            // The phone number is kept for videoCallCheck. Until this response
                            // arrives, the video button only shows the not-available toast.
                            phoneNumber=companyProfile.getPhone();

                        }
                    }
                }else{
                    System.out.println("getDetailProfessional : "+response.code());
                }
            }

            @Override
            public void onFailure(Call<DataCompanyProfile> call, Throwable t) {
                if(progressDialog.isShowing()){ progressDialog.dismiss(); }
                if(mContext!=null){
                    Toast.makeText(mContext,getString(R.string.label_failure_get_data)+"\nError : "+t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Adds each response message whose id, compared ignoring case, is not already shown.
     * currentMessageList is the same list as messageList, so additions made in this loop are
     * searched and counted by later iterations. For example, current [A,B] and response [A,B,C]: C
     * at i=2 is past the last index 1 and is appended. With response [X,A,B], X at i=0 is inserted
     * at the front.
     */
    private void compareMessage(List<Message> compareList) {
        List<Message> currentMessageList=messageList;
        int currentSize=currentMessageList.size();
        // First load: the response list itself becomes the model, with no per-item comparison.
        if(currentMessageList.size()==0){ //Current Size 0
            messageList=compareList;
            adapterMessageList.updateModel(messageList);
        }else{
            for(int i=0;i<compareList.size();i++){
                String id=compareList.get(i).getId();
                int result_code=-1; //inisialisasi not found (-1)
                for(int c=0;c<currentMessageList.size();c++){
                    if(currentMessageList.get(c).getId().equalsIgnoreCase(id)){
                        result_code=0;
                        break;
                    }
                }
                if(result_code==-1){
                    // A new message lands at its response index when that index exists in the
                    // current list; otherwise it goes at the end.
                    if(i > currentMessageList.size()-1){
                        messageList.add(compareList.get(i));
                    }else{
                        messageList.add(i,compareList.get(i));
                    }
                }
            }
        }
        // Refreshes the whole list on every merge, even when nothing was added.
        adapterMessageList.notifyDataSetChanged();
        if(adapterMessageList.getItemCount()>0){
            // Scrolls to the newest item when this merge added any; after a first load, any
            // non-empty response does.
            if(currentSize<messageList.size()){
                recyclerView.smoothScrollToPosition(adapterMessageList.getItemCount()-1);
            }
        }
    }

    private void videoCallCheck() {
        // A number of at least 8 characters opens the confirmation. A null number, for example
        // before the profile has loaded, or a shorter one gives a toast instead.
        if(phoneNumber!=null && phoneNumber.length()>=8){
            showDialogConfirmationVideoCall();
        }else{
            if(mContext!=null){
                Toast.makeText(mContext,getString(R.string.label_user_phone_number_not_available), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The dialog cannot be dismissed by back or outside taps, only by its buttons. Yes continues
     * to the permission check.
     */
    void showDialogConfirmationVideoCall(){
        String message = getResources().getString(R.string.label_video_call_confirmation);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message).setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        checkVideoCallRequest();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //  Action for 'NO' Button
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
        // AlertDialog creates its buttons during show(), so getButton is only called after show().
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
    }

    private void checkVideoCallRequest() {
        // From Android M on, READ_CONTACTS must be granted at runtime. Without it the method asks
        // for it and returns, and onRequestPermissionsResult calls this method again when it is
        // granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasReadContactsPermission = checkSelfPermission(Manifest.permission.READ_CONTACTS);
            if (hasReadContactsPermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, PERMISSIONS_REQUEST_READ_CONTACTS);
                return;
            }
        }
        // Reached only with the permission granted or below M, passing the stored number and the
        // name currently shown in the header.
        WhatsAppUtils.useWAVideoCall(phoneNumber,labelName.getText().toString(),mContext,true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only the READ_CONTACTS request code is handled. A grant retries the call path; a denial
        // or an empty result, as when the prompt is interrupted, shows a toast.
        switch (requestCode) {
            case PERMISSIONS_REQUEST_READ_CONTACTS: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkVideoCallRequest();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.label_allow_permission_request), Toast.LENGTH_SHORT ).show();
                }
            }
        }
    }

    /**
     * The null check keeps repeated fetch successes from stacking pollers. The one runnable calls
     * loadMessage once per Constanta.CHAT_CHECKER_TIME_PERIOD.
     */
    private void startPeriodicTask() {
        if(periodicTaskHandler==null){
            periodicTaskHandler = new PeriodicTaskHandler(new Runnable() {
                @Override
                public void run() {
                    loadMessage();
                }
            }, Constanta.CHAT_CHECKER_TIME_PERIOD);
            periodicTaskHandler.startUpdates();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the poller started by startPeriodicTask, if any fetch ever succeeded. This happens
        // before super.onDestroy().
        if(periodicTaskHandler!=null){
            periodicTaskHandler.stopUpdates();
        }
        super.onDestroy();
    }
}
