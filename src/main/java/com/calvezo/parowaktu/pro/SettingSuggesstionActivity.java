/*
 * Offers a live chat with customer service through WhatsApp, after a Yes/No confirmation. The
 * number comes from the server, is cached locally, and is copied into the static
 * Constanta.PARUH_WAKTU_CS_PHONE_NUMBER field, which is what the chat launch reads. On start, any
 * cached number is published at once and then refreshed; a failed refresh republishes the cached
 * value. Tapping the chat button before a first fetch finishes uses whatever value that static
 * field already held.
 */
package com.calvezo.parowaktu.pro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.calvezo.parowaktu.R;
import com.calvezo.parowaktu.model.setting.DataLiveChatNumber;
import com.calvezo.parowaktu.utility.APIUtilities;
import com.calvezo.parowaktu.utility.BaseAPIServices;
import com.calvezo.parowaktu.utility.Constanta;
import com.calvezo.parowaktu.utility.JsonCache;
import com.calvezo.parowaktu.utility.ProgressLoading;
import com.calvezo.parowaktu.utility.SessionManager;
import com.calvezo.parowaktu.utility.WhatsAppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingSuggesstionActivity extends Activity {

    private Context mContext = this;

    private ImageView btnBack;
    private Button liveChat;

    private BaseAPIServices mApiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_suggesstion);

        btnBack = (ImageView)findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        liveChat = (Button)findViewById(R.id.liveChat);
        liveChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogConfirmationChat();
            }
        });

        loadLiveChatNumber();

    }

    /**
     * An empty cache means no number has been stored, so the static field is left untouched until
     * the request returns.
     */
    private void loadLiveChatNumber(){

        if (JsonCache.getSettingLiveChatNumber(mContext).equalsIgnoreCase("")){

            getLiveChatNumber();

        } else {

            // Use the cached number first, then refresh it from the server
            setLiveChatNumber();

            getLiveChatNumber();

        }

    }

    private void getLiveChatNumber(){

        // Both callbacks dismiss this dialog first, whatever the outcome.
        final ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoadingSimple(mContext);
        progressDialog.show();

        mApiService = APIUtilities.getAPIServiceMain();

        Call<DataLiveChatNumber> call = mApiService.getLiveChatNumber(APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(mContext)));

        call.enqueue(new Callback<DataLiveChatNumber>() {
            @Override
            public void onResponse(Call<DataLiveChatNumber> call, Response<DataLiveChatNumber> response) {

                if (progressDialog.isShowing()){
                    progressDialog.dismiss();
                }

                // Requires HTTP status exactly 200, body code "200" and non-null data; otherwise
                // neither the cache nor the static field changes.
                if (response.isSuccessful()&&response.code()==200){

                    if (response.body().getCode().equalsIgnoreCase("200")){

                        if (response.body().getData()!=null){

                            String value = response.body().getData().getValue();

                            // Replace the leading local "0" with the country code "62"
                            if (value.indexOf("0")==0){ value = "62"+value.substring(1); }

                            // The rewritten value is what gets cached, so "08123" is stored as
                            // "628123", while a value not starting with "0", such as "628123", is
                            // stored unchanged.
                            JsonCache.setSettingLiveChatNumber(mContext,value);

                            setLiveChatNumber();

                        }

                    }

                }

            }

            @Override
            public void onFailure(Call<DataLiveChatNumber> call, Throwable t) {

                if (progressDialog.isShowing()){
                    progressDialog.dismiss();
                }

                if (mContext!=null){
                    Toast.makeText(mContext,getString(R.string.label_failure_get_data)+"\nError : "+t.getMessage(),Toast.LENGTH_SHORT).show();
                }

                setLiveChatNumber();

            }
        });

    }

    /**
     * Publishes the cached number to the shared static field; until this runs, the chat launch
     * uses the field's earlier value.
     */
    private void setLiveChatNumber(){
        Constanta.PARUH_WAKTU_CS_PHONE_NUMBER = JsonCache.getSettingLiveChatNumber(mContext);
    }

    /**
     * setCancelable(false) stops the back key and outside taps from closing the dialog, so it ends
     * only through Yes or No.
     */
    void showDialogConfirmationChat(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.label_chat_confirmation)).setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {

                        checkChatRequest();

                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
            }
        });

        final AlertDialog alert = builder.create();

        alert.show();

        // AlertDialog buttons can be fetched only after show(), so the text colors are set here
        // rather than on the builder.
        Button pbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        pbutton.setTextColor(Color.BLACK);

        Button nbutton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        nbutton.setTextColor(Color.BLACK);

    }

    /**
     * Any exception from launching the chat is caught, and its message is shown as a toast instead
     * of ending the activity.
     */
    private void checkChatRequest(){
        try {
            WhatsAppUtils.useWAChatEngine(Constanta.PARUH_WAKTU_CS_PHONE_NUMBER,mContext);
        } catch (Exception e){
            Toast.makeText(mContext,e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

}
