/*
 * Payment screen whose only behaviour is navigation: back closes it, and processPayment opens
 * CompanyMainMenuActivity in a freshly cleared task.
 */
package com.calvezo.parowaktu.company;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.calvezo.parowaktu.R;

public class CompanyInputDokuPayActivity extends Activity {

    private ImageView backButton;
    private Button processPayment;
    private Context mContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_input_doku_pay);

        backButton = (ImageView) findViewById(R.id.btnBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        processPayment = (Button) findViewById(R.id.processPayment);
        processPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The NEW_TASK and CLEAR_TASK flags together remove every activity in the current
                // task. The main menu becomes the only screen, and back from it does not return to
                // payment.
                Intent mIntent = new Intent(mContext, CompanyMainMenuActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mIntent);
            }
        });

    }
}
