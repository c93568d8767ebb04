/*
 * Lets the user switch three notification types on or off. The switches are filled from locally
 * cached flags when the screen opens. Tapping edit saves the switch states to the cache and sends
 * them to the server. The cache write happens before the request, so the local flags change even
 * when the server rejects the update or the call fails. A server-confirmed update closes the
 * screen; any other outcome keeps it open and shows a toast.
 */
package com.calvezo.parowaktu.pro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.calvezo.parowaktu.R;
import com.calvezo.parowaktu.model.common.CommonResponse;
import com.calvezo.parowaktu.utility.APIUtilities;
import com.calvezo.parowaktu.utility.BaseAPIServices;
import com.calvezo.parowaktu.utility.JsonCache;
import com.calvezo.parowaktu.utility.ProgressLoading;
import com.calvezo.parowaktu.utility.SessionManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingNotificationActivity extends Activity {

    private Context mContext = this;

    private ImageView btnBack;
    private TextView btnEdit;
    private Switch switchKlop, switchMessage, switchVideoCall;

    private BaseAPIServices mApiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_notification);

        btnBack = (ImageView)findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnEdit = (TextView)findViewById(R.id.btnEdit);
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateNotification();
            }
        });

        switchKlop = (Switch)findViewById(R.id.switchKlop);
        switchMessage = (Switch)findViewById(R.id.switchMessage);
        switchVideoCall = (Switch)findViewById(R.id.switchVideoCall);

        loadSettings();

    }

    /**
     * Reads only from the cache and fetches nothing from the server, so the switches show whatever
     * was last saved on this device.
     */
    private void loadSettings(){

        boolean isKlopAllowed = JsonCache.getSettingNotificationKlop(mContext);
        boolean isMessageAllowed = JsonCache.getSettingNotificationMessage(mContext);
        boolean isVideoCallAllowed = JsonCache.getSettingNotificationVideoCall(mContext);

        switchKlop.setChecked(isKlopAllowed);
        switchMessage.setChecked(isMessageAllowed);
        switchVideoCall.setChecked(isVideoCallAllowed);

    }

    private void updateNotification(){

        boolean isKlopAllowed = switchKlop.isChecked();
        boolean isMessageAllowed = switchMessage.isChecked();
        boolean isVideoCallAllowed = switchVideoCall.isChecked();

        // Saved before the request starts and not rolled back if the request fails or is rejected.
        JsonCache.setSettingNotification(mContext,isKlopAllowed,isMessageAllowed,isVideoCallAllowed);

        final ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoading(mContext,getString(R.string.label_loading));
        progressDialog.show();

        mApiService = APIUtilities.getAPIServiceMain();

        // Only the klop and message flags are passed to this request; the video-call flag is
        // stored in the cache alone.
        Call<CommonResponse> call = mApiService.professionalUpdateNotificationSettings(APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(mContext)),
                isKlopAllowed,
                isMessageAllowed);

        call.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {

                if (progressDialog.isShowing()){
                    progressDialog.dismiss();
                }

                // HTTP 200 with body code "200" closes the screen. HTTP 200 with another body code
                // shows the server message followed by the code in brackets, e.g. message
                // "Expired" with code "401" gives "Expired [401]". Any other HTTP status shows the
                // raw response's "message" header, or "-" when that header is absent.
                if (response.isSuccessful()&&response.code()==200){

                    if (response.body().getCode().equalsIgnoreCase("200")){

                        finish();

                    } else {
                        if (mContext!=null){
                            Toast.makeText(mContext,response.body().getMessage()+" ["+response.body().getCode()+"]",Toast.LENGTH_SHORT).show();
                        }
                    }

                } else {
                    if (mContext!=null){
                        Toast.makeText(mContext,getString(R.string.label_something_went_wrong)+" : "+response.raw().header("message","-"),Toast.LENGTH_SHORT).show();
                    }
                }

            }

            // On a network or conversion failure the error text is shown, but the screen stays
            // open with the switches as the user left them.
            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {

                if (progressDialog.isShowing()){
                    progressDialog.dismiss();
                }

                if (mContext!=null){
                    Toast.makeText(mContext,getString(R.string.label_failure_get_data)+"\nError : "+t.getMessage(),Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

}
