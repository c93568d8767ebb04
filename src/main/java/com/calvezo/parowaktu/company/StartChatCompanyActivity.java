/*
 * Shows a chat between the signed-in company and one other user, whose id comes in the launching
 * intent along with an optional conversation id. onCreate wires the buttons and the list, then
 * either loads that conversation at once or first searches all conversations for one with this
 * receiver. The receiver's profile is fetched alongside to fill the name and the phone number.
 * Each successful conversation load merges the server list into messageList through compareMessage
 * and starts, only once, a periodic task that repeats the load until onDestroy stops it. Sending
 * posts the text, adopts the returned id if no conversation id was known, and reloads. The video
 * call button needs a phone number from the profile, a confirmation and, on Android M and later,
 * contact permissions before it hands off to WhatsAppUtils.
 */
package com.calvezo.parowaktu.company;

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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvezo.parowaktu.R;
import com.calvezo.parowaktu.adapter.AdapterMessageList;
import com.calvezo.parowaktu.model.company.detailfeed.DataDetailFeedUserProfile;
import com.calvezo.parowaktu.model.company.detailfeed.DetailFeedUserProfile;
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

public class StartChatCompanyActivity extends Activity {

    /**
     * The activity itself; every API call, dialog and toast here uses it as context.
     */
    private Context mContext = StartChatCompanyActivity.this;
    private BaseAPIServices mApiService;
    /**
     * compareMessage either replaces this reference with the first server list and passes it to
     * updateModel, or adds new items into it in place and then only calls notifyDataSetChanged.
     */
    private List<Message> messageList = new ArrayList<>();
    private RecyclerView recyclerView;
    private AdapterMessageList adapterMessageList;
    private TextView labelName;
    private EditText inputMessage;
    private ImageView btnBack;
    private Button btnSend;
    private ImageView btnVideoCall;
    private String receiver_id;
    /**
     * Conversation id; null or empty until it comes from the intent, from getAllMessageList or
     * from the first sendMessage reply. loadMessage fetches by it.
     */
    private String message_id;
    /**
     * Filled by getUserProfile and null until that reply arrives, so videoCallCheck refuses calls
     * before then.
     */
    private String phoneNumber;

    /**
     * Created at most once, by startPeriodicTask, and stopped in onDestroy.
     */
    private PeriodicTaskHandler periodicTaskHandler;

    /**
     * Request codes that let onRequestPermissionsResult tell the two permission requests apart.
     */
    private final static int PERMISSIONS_REQUEST_READ_WRITE_CONTACTS = 100;
    private final static int PERMISSIONS_REQUEST_CHECK_CONTACTS = 99;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_chat_company);

        btnBack = (ImageView) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        btnSend = (Button) findViewById(R.id.btnSend);
        btnSend.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                verifyInput();
            }
        });
        btnVideoCall = (ImageView) findViewById(R.id.btnVideoCall);
        btnVideoCall.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                videoCallCheck();
            }
        });

        labelName = (TextView) findViewById(R.id.labelName);
        inputMessage = (EditText) findViewById(R.id.inputMessage);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext,
                LinearLayoutManager.VERTICAL, false);
        recyclerView = (RecyclerView) findViewById(R.id.listChatRecyclerView);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(50);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(ViewGroup.DRAWING_CACHE_QUALITY_HIGH);

        //get all intent value
        Intent intent = getIntent();
        // receiver_id is used by the profile fetch, the receiver match in getAllMessageList, the
        // adapter and every sent message; message_id may be absent.
        receiver_id = intent.getExtras().getString("receiver_id");
        message_id = intent.getExtras().getString("message_id");

        // The adapter starts over the still empty list, which compareMessage fills after the first
        // load.
        adapterMessageList = new AdapterMessageList(mContext, messageList, receiver_id);
        adapterMessageList.notifyDataSetChanged();
        recyclerView.setAdapter(adapterMessageList);

        // A known conversation is loaded directly; otherwise all conversations are searched for
        // one with this receiver. The profile request below runs in either case, in parallel.
        if (message_id != null && !message_id.equalsIgnoreCase("")) {
            loadMessage();
        } else {
            getAllMessageList();
        }
        getUserProfile();
    }

    /**
     * Finds the conversation with receiver_id among all of the user's conversations and loads it.
     * If none matches, message_id stays empty, nothing is loaded and no polling starts; the first
     * sent message then supplies the id.
     */
    private void getAllMessageList() {
        final ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoadingSimple(mContext);
        progressDialog.show();
        mApiService = APIUtilities.getAPIServiceMain();
        // Every request here carries the header built from the session token.
        Call<DataMessage> messageCall = mApiService.getMessageAllList(APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(mContext)));
        messageCall.enqueue(new Callback<DataMessage>() {
            @Override
            public void onResponse(Call<DataMessage> call, Response<DataMessage> response) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Both the HTTP status and the code field in the body must be 200; a body code
                // other than 200 is dropped without a log.
                if (response.isSuccessful() && response.code() == 200) {
                    if (response.body().getCode().equalsIgnoreCase("200")) {
                        if (response.body().getData() != null) {
                            // This local list shadows the field and holds conversations, not the
                            // chat's messages; the first one whose receiver id matches, ignoring
                            // case, is taken.
                            List<Message> messageList = response.body().getData();
                            for (int i = 0; i < messageList.size(); i++) {
                                if (messageList.get(i).getReceiverId().equalsIgnoreCase(receiver_id)) {
                                    message_id = messageList.get(i).getId();
                                    break;
                                }
                            }
                            // The whole reply is cached in SessionManager only when a matching
                            // conversation was found.
                            if (message_id != null && !message_id.equalsIgnoreCase("")) {
                                //do save list
                                SessionManager.setMessageList(mContext, response.body());
                                loadMessage();
                            }
                        }
                    }
                } else {
                    System.out.println("getMessage : " + response.code());
                }
            }

            @Override
            public void onFailure(Call<DataMessage> call, Throwable t) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                System.out.println("getMessage onFailure : " + t.getMessage());
            }
        });
    }

    /**
     * Fetches the messages of conversation message_id, merges them and makes sure polling runs.
     * The periodic task calls this same method, so each tick repeats the request; once polling
     * runs, a failed tick is only logged and the next tick asks again.
     */
    private void loadMessage() {
        mApiService = APIUtilities.getAPIServiceMain();
        Call<DataMessage> messageCall = mApiService.getMessageDetailList(APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(mContext)), message_id);
        messageCall.enqueue(new Callback<DataMessage>() {
            @Override
            public void onResponse(Call<DataMessage> call, Response<DataMessage> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    if (response.body().getCode().equalsIgnoreCase("200")) {
                        if (response.body().getData() != null) {
                            List<Message> messages = response.body().getData();
                            compareMessage(messages);
                            // Polling starts only after the first successful load; a failed first
                            // load starts none.
                            startPeriodicTask();
                        }
                    }
                } else {
                    System.out.println("getMessage : " + response.code());
                }
            }

            @Override
            public void onFailure(Call<DataMessage> call, Throwable t) {
                System.out.println("getMessage onFailure : " + t.getMessage());
            }
        });
    }

    /**
     * Empty or whitespace-only input is ignored. The field is cleared before the request is sent,
     * so the text is not kept if sending fails.
     */
    private void verifyInput() {
        String msgText = inputMessage.getText().toString().trim();
        if (msgText.length() > 0) {
            inputMessage.setText("");
            sendMessage(msgText);
        }
    }

    /**
     * Posts the text to receiver_id. The reply's data, turned into a string, becomes message_id
     * only when none is known yet; loadMessage then shows the sent message and, for the first
     * message, starts polling.
     */
    private void sendMessage(String msgText) {
        Map<String, String> createMessage = APIUtilities.createMessage(msgText, receiver_id);
        mApiService = APIUtilities.getAPIServiceMain();
        Call<MessageResponse> messageCall = mApiService.postNewMessage(APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(mContext)), createMessage);
        messageCall.enqueue(new Callback<MessageResponse>() {
            @Override
            public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    if (response.body().getCode().equalsIgnoreCase("200")) {
                        String messageId = response.body().getData() + "";
                        if (message_id == null || message_id.length() == 0) {
                            message_id = messageId;
                        }
                        loadMessage();
                    }
                } else {
                    // Replies that fail the status check show the server's "message" response
                    // header in the toast, or "-" when the header is absent.
                    if (mContext != null) {
                        Toast.makeText(mContext, getString(R.string.label_something_went_wrong) + " : " + response.raw().header("message", "-"), Toast.LENGTH_SHORT).show();
                    }
                    System.out.println("postNewMessage : " + response.code());
                }
            }

            @Override
            public void onFailure(Call<MessageResponse> call, Throwable t) {
                if (mContext != null) {
                    Toast.makeText(mContext, getString(R.string.label_something_went_wrong) + " : " + t.getMessage(), Toast.LENGTH_SHORT).show();
                }
                System.out.println("postNewMessage onFailure : " + t.getMessage());
            }
        });
    }

    /**
     * Fetches the receiver's profile; the name goes to labelName and is later passed on for the
     * video call, the phone goes to phoneNumber.
     */
    private void getUserProfile() {
        final ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoadingSimple(mContext);
        progressDialog.show();
        mApiService = APIUtilities.getAPIServiceMain();
        Call<DataDetailFeedUserProfile> detailProfessionalCall = mApiService.companyGetProfessionalProfile(APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(mContext)), receiver_id);
        detailProfessionalCall.enqueue(new Callback<DataDetailFeedUserProfile>() {
            @Override
            public void onResponse(Call<DataDetailFeedUserProfile> call, Response<DataDetailFeedUserProfile> response) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (response.isSuccessful() && response.code() == 200) {
                    if (response.body().getCode().equalsIgnoreCase("200")) {
                        DetailFeedUserProfile detailFeedUserProfile = response.body().getData();
                        if (detailFeedUserProfile != null) {
                            labelName.setText(detailFeedUserProfile.getFullname());
                            phoneNumber = detailFeedUserProfile.getPhone();
                        }
                    }
                } else {
                    System.out.println("getDetailProfessional : " + response.code());
                }
            }

            @Override
            public void onFailure(Call<DataDetailFeedUserProfile> call, Throwable t) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (mContext != null) {
                    Toast.makeText(mContext, getString(R.string.label_failure_get_data)
                            + "\nError : " + t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Merges a server message list into messageList by id, comparing ids without regard to case.
     * Messages already shown keep their place, and ones missing from the server list are kept.
     */
    private void compareMessage(List<Message> newMessage) {
        // In the else branch oldList is the same list object as messageList, so additions in the
        // loop change oldList.size(). In the first branch it keeps referring to the earlier
        // empty list. oldSize keeps the count from before the merge.
        List<Message> oldList = messageList;
        int oldSize = messageList.size();
        // The first load takes the server list itself as messageList and hands it to the adapter.
        if (oldList.size() == 0) {
            messageList = newMessage;
            adapterMessageList.updateModel(messageList);
        } else {
            for (int i = 0; i < newMessage.size(); i++) {
                String messageId = newMessage.get(i).getId();
                int position = -1;
                for (int j = 0; j < oldList.size(); j++) {
                    if (oldList.get(j).getId().equalsIgnoreCase(messageId)) {
                        position = j;
                        break;
                    }
                }

                // A new id goes to index i while i lies inside the current list, otherwise to the
                // end. Example: shown ids a, b and server ids a, b, c: c is at i = 2, the list
                // size is 2, and 2 > 1, so c is appended; oldSize 2 < 3 then scrolls to index 2.
                if (position == -1) {
                    if (i > (oldList.size() - 1)) {
                        messageList.add(newMessage.get(i));
                    } else {
                        messageList.add(i, newMessage.get(i));
                    }
                }
            }
        }

        adapterMessageList.notifyDataSetChanged();
        if (adapterMessageList.getItemCount() > 0) {
            // The view scrolls to the newest item only when the list shown before the merge was
            // smaller than the server list.
            if ((oldSize < newMessage.size())) {
                recyclerView.smoothScrollToPosition(adapterMessageList.getItemCount() - 1);
            }
        }
    }

    /**
     * Asks for confirmation only with a phone number of at least 8 characters from the profile;
     * otherwise a toast says none is available.
     */
    private void videoCallCheck() {
        if (phoneNumber != null && phoneNumber.length() >= 8) {
            //check if phone exist
            showDialogConfirmationVideoCall();
        } else {
            if (mContext != null) {
                Toast.makeText(mContext, getString(R.string.label_user_phone_number_not_available), Toast.LENGTH_SHORT).show();
            }
        }
    }

    //dialog for confirmation
    void showDialogConfirmationVideoCall() {
        // The buttons are read after show(), when the dialog has created them, and both get black
        // text.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.label_video_call_confirmation))
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    // Yes only checks permissions; the call itself starts in
                    // checkVideoCallRequest.
                    public void onClick(DialogInterface dialog, int id) {
                        checkVideoCallRequest();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();

        //customize the button
        Button button = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setTextColor(Color.BLACK);

        button = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        button.setTextColor(Color.BLACK);
    }

    //check contact permission first
    private void checkContactRequest() {
        // Below Android M permissions are granted at install, so the check passes straight to
        // videoCallCheck.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, PERMISSIONS_REQUEST_CHECK_CONTACTS);
            } else {
                videoCallCheck();
            }
        } else {
            videoCallCheck();
        }
    }

    //check contact permission, write and call phone
    private void checkVideoCallRequest() {
        // On Android M and later both READ_CONTACTS and WRITE_CONTACTS must be granted; if either
        // is missing, both are requested and onRequestPermissionsResult calls this method again
        // after a grant. The call gets phoneNumber and the name shown in labelName.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED ||
                    checkSelfPermission(Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS},
                        PERMISSIONS_REQUEST_READ_WRITE_CONTACTS);
            } else {
                WhatsAppUtils.useWAVideoCall(phoneNumber, labelName.getText().toString(), mContext, true);
            }
        } else {
            WhatsAppUtils.useWAVideoCall(phoneNumber, labelName.getText().toString(), mContext, true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSIONS_REQUEST_READ_WRITE_CONTACTS) {
            // Indexes 0 and 1 follow the order of the requested array, READ_CONTACTS then
            // WRITE_CONTACTS. A grant reruns the check, which then reaches the call.
            if ((grantResults[0] == PackageManager.PERMISSION_GRANTED) && (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                checkVideoCallRequest();
            } else {
                Toast.makeText(StartChatCompanyActivity.this, getResources().getString(R.string.label_allow_permission_request), Toast.LENGTH_SHORT).show();
            }
        }

        if (requestCode == PERMISSIONS_REQUEST_CHECK_CONTACTS) {
            // A grant reruns checkContactRequest, which then goes on to videoCallCheck.
            if ((grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                checkContactRequest();
            } else {
                Toast.makeText(StartChatCompanyActivity.this, getResources().getString(R.string.label_allow_permission_request), Toast.LENGTH_SHORT).show();
            }
        }
    }

    //start auto retrieve message list
    private void startPeriodicTask() {
        // The null check keeps a single poller per activity, even though every successful
        // loadMessage reaches this point. A load that ends after the screen is left starts none.
        if (periodicTaskHandler == null && !isFinishing()) {
            // Runs loadMessage every Constanta.CHAT_CHECKER_TIME_PERIOD, as PeriodicTaskHandler
            // schedules it.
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
        // Stops the poller so loadMessage no longer runs after the screen is gone; the field stays
        // null when no load ever succeeded.
        if (periodicTaskHandler != null) {
            periodicTaskHandler.stopUpdates();
        }
        super.onDestroy();
    }
}
