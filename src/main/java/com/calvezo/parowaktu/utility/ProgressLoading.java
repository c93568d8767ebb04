package com.calvezo.parowaktu.utility;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Loading dialogs that a tap outside or the back key cannot close; the caller shows and dismisses
 * them.
 */
public class ProgressLoading {

    public static ProgressDialog generateNonCancelableLoading(Context context, String message) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        return progressDialog;
    }

    public static ProgressDialog generateNonCancelableLoadingSimple(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        return progressDialog;
    }
}
