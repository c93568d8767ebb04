package com.calvezo.parowaktu.utility;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The system property "parowaktu.api.url", when set, replaces the base URL given, so a run can
 * point the app at another server. Callbacks are posted to the main looper, as Retrofit does on a
 * phone; off a phone (e.g. under Robolectric) it would otherwise run them on OkHttp's threads.
 */
public class RetrofitClient {

    private static Retrofit retrofit = null;

    public static Retrofit getClient(String baseUrl) {
        String url = System.getProperty("parowaktu.api.url", baseUrl);
        if (retrofit == null || !retrofit.baseUrl().toString().equals(url)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
