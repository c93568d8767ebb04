/*
 * Offers three payment options as tappable rows, each of which opens its own screen through a
 * plain intent with no extras. None of these taps finishes this activity, so going back from any
 * of them returns here; only the back button closes it.
 */
package com.calvezo.parowaktu.company;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calvezo.parowaktu.R;

/**
 * Choice of payment method after the company profile is created: credit card, Doku Pay, or the
 * payment list. It only opens those screens.
 */
public class CompanyPaymentMethodActivity extends Activity {

    private ImageView backButton;
    private LinearLayout listCreditCard, listDokuPay, listPayment;
    /**
     * The activity itself, used as the source context for every intent below.
     */
    private Context mContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_payment_method);

        // Back just finishes this activity and sets no result for whoever opened it.
        backButton = (ImageView) findViewById(R.id.btnBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The three click handlers differ only in their target class, so another option needs a
        // row in the layout and a matching handler here.
        listCreditCard = (LinearLayout) findViewById(R.id.listCreditCard);
        listCreditCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(mContext, CompanyInputCreditCardActivity.class);
                startActivity(mIntent);
            }
        });

        listDokuPay = (LinearLayout) findViewById(R.id.listDokuPay);
        listDokuPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(mContext, CompanyInputDokuPayActivity.class);
                startActivity(mIntent);
            }
        });

        listPayment = (LinearLayout) findViewById(R.id.listPayment);
        listPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(mContext, PaymentListActivity.class);
                startActivity(mIntent);
            }
        });
    }
}
