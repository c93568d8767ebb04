/*
 * Shows the privacy policy in a web view, fetching it from the server each time the screen opens
 * and caching the returned description. The cached copy is rendered only after the fetch: with the
 * new text on success, or as a fallback on failure. The call and its loading dialog are kept in
 * fields so that onDestroy can cancel the request and dismiss the dialog when the screen closes.
 */
package com.calvezo.parowaktu.pro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.calvezo.parowaktu.R;
import com.calvezo.parowaktu.model.privacypolicy.DataPrivacyPolicy;
import com.calvezo.parowaktu.utility.APIUtilities;
import com.calvezo.parowaktu.utility.BaseAPIServices;
import com.calvezo.parowaktu.utility.JsonCache;
import com.calvezo.parowaktu.utility.ProgressLoading;
import com.calvezo.parowaktu.utility.SessionManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingTermsConsActivity extends Activity {

    private Context mContext = this;
    private ImageView btnBack;
    private WebView webViewPrivacyPolicy;
    private BaseAPIServices mApiService;
    /**
     * Held so that onDestroy can cancel the request; it is assigned in getPrivacyPolicy, which
     * onCreate calls.
     */
    private Call<DataPrivacyPolicy> call;
    private ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_terms_cons);

        btnBack = (ImageView)findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webViewPrivacyPolicy = (WebView)findViewById(R.id.webViewPrivacyPolicy);

        getPrivacyPolicy();

    }

    private void setPrivacyPolicyContent(){

        String mimeType = "text/html; charset=utf-8";
        String encoding = "UTF-8";
        String htmlContent = "<html><head></head><body>"+JsonCache.getSettingPrivacyPolicy(mContext)+"</body></html>";

        webViewPrivacyPolicy.loadDataWithBaseURL(null,htmlContent,mimeType,encoding,null);

    }

    private void getPrivacyPolicy(){

        progressDialog = ProgressLoading.generateNonCancelableLoading(mContext,getString(R.string.label_loading));
        progressDialog.show();

        mApiService = APIUtilities.getAPIServiceMain();

        call = mApiService.getPrivacyPolicyContent(APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(mContext)));

        call.enqueue(new Callback<DataPrivacyPolicy>() {
            @Override
            public void onResponse(Call<DataPrivacyPolicy> call, Response<DataPrivacyPolicy> response) {

                if (progressDialog.isShowing()){
                    progressDialog.dismiss();
                }

                // Requires HTTP status exactly 200, body code "200" and non-null data; otherwise
                // nothing is cached or drawn and the web view stays blank.
                if (response.isSuccessful()&&response.code()==200){

                    if (response.body().getCode().equalsIgnoreCase("200")){

                        if (response.body().getData()!=null){

                            String description = response.body().getData().getDescription();

                            JsonCache.setSettingPrivacyPolicy(mContext,description);

                            setPrivacyPolicyContent();

                        }

                    }

                }

            }

            @Override
            public void onFailure(Call<DataPrivacyPolicy> call, Throwable t) {

                // Cancelling the call in onDestroy makes Retrofit report it here; returning early
                // skips the toast and fallback render for a screen that is already closing.
                if (call.isCanceled()){
                    return;
                }

                if (progressDialog.isShowing()){
                    progressDialog.dismiss();
                }

                if (mContext!=null){
                    Toast.makeText(mContext,getString(R.string.label_failure_get_data)+"\nError : "+t.getMessage(),Toast.LENGTH_SHORT).show();
                }

                setPrivacyPolicyContent();

            }
        });

    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the callbacks from working on a closed screen, and the dismiss keeps
        // the dialog from outliving the activity's window.
        call.cancel();
        progressDialog.dismiss();
        super.onDestroy();
    }

}
