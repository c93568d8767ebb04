/*
 * Shows a screen with the payment list layout and nothing else; no data is loaded in code.
 */
package com.calvezo.parowaktu.company;

import android.app.Activity;
import android.os.Bundle;

import com.calvezo.parowaktu.R;

public class PaymentListActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_list);
    }
}
