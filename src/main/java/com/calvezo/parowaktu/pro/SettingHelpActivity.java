/*
 * Shows help text in a web view, rendering the last cached copy at once when one exists and then
 * fetching a fresh copy from the server. A successful fetch stores the returned description in the
 * cache before re-rendering, so the web view is drawn from the cache and never straight from the
 * response. A failed fetch shows a toast and renders whatever the cache holds.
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
import com.calvezo.parowaktu.model.help.DataHelp;
import com.calvezo.parowaktu.utility.APIUtilities;
import com.calvezo.parowaktu.utility.BaseAPIServices;
import com.calvezo.parowaktu.utility.JsonCache;
import com.calvezo.parowaktu.utility.ProgressLoading;
import com.calvezo.parowaktu.utility.SessionManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingHelpActivity extends Activity {

    private Context mContext = this;
    private ImageView btnBack;
    private WebView webViewHelp;
    private BaseAPIServices mApiService;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_help);

        btnBack = (ImageView)findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webViewHelp = (WebView)findViewById(R.id.webViewHelp);
        loadHelp();

    }

    /**
     * An empty cached string means nothing has been stored yet, so the screen stays blank until
     * the request returns; otherwise the cached copy is shown at once and replaced if the refresh
     * succeeds.
     */
    private void loadHelp(){

        if (JsonCache.getSettingHelp(mContext).equalsIgnoreCase("")){

            getHelp();

        } else {

            // Show the cached content first, then refresh it from the server
            setHelpContent();

            getHelp();

        }

    }

    /**
     * Wraps the cached HTML fragment in a minimal html and body document, with no base URL, and
     * gives UTF-8 explicitly so non-ASCII text renders intact.
     */
    private void setHelpContent(){

        String mimeType = "text/html; charset=utf-8";
        String encoding = "UTF-8";
        String htmlContent = "<html><head></head><body>"+JsonCache.getSettingHelp(mContext)+"</body></html>";

        webViewHelp.loadDataWithBaseURL(null,htmlContent,mimeType,encoding,null);

    }

    private void getHelp(){

        // Both callbacks dismiss this dialog before anything else, so it closes whatever the
        // outcome.
        final ProgressDialog progressDialog = ProgressLoading.generateNonCancelableLoading(mContext,getString(R.string.label_loading));
        progressDialog.show();

        mApiService = APIUtilities.getAPIServiceMain();

        Call<DataHelp> call = mApiService.getHelpContent(APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(mContext)));

        call.enqueue(new Callback<DataHelp>() {
            @Override
            public void onResponse(Call<DataHelp> call, Response<DataHelp> response) {

                if (progressDialog.isShowing()){
                    progressDialog.dismiss();
                }

                // Three checks must pass before the cache is touched: HTTP status exactly 200, a
                // body code of "200", and non-null data; if any fails, the cached copy and the
                // current view stay as they were.
                if (response.isSuccessful()&&response.code()==200){

                    if (response.body().getCode().equalsIgnoreCase("200")){

                        if (response.body().getData()!=null){

                            String description = response.body().getData().getDescription();

                            JsonCache.setSettingHelp(mContext,description);

                            setHelpContent();

                        }

                    }

                }

            }

            @Override
            public void onFailure(Call<DataHelp> call, Throwable t) {

                if (progressDialog.isShowing()){
                    progressDialog.dismiss();
                }

                if (mContext!=null){
                    Toast.makeText(mContext,getString(R.string.label_failure_get_data)+"\nError : "+t.getMessage(),Toast.LENGTH_SHORT).show();
                }

                // Falls back to the cache, which is empty on a first visit with no stored text.
                setHelpContent();

            }
        });

    }

}
