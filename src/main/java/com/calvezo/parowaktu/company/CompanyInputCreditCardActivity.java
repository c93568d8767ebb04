/*
 * Card-entry screen that attaches input watchers to its fields. The number field's watcher reports
 * a card type, and the callback swaps the brand icon to match. The expiry field gets
 * CreditCardExpiryTextWatcher. The back button closes the screen, and processPayment opens
 * CompanyMainMenuActivity as the root of a fresh task.
 */
package com.calvezo.parowaktu.company;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.calvezo.parowaktu.R;
import com.calvezo.parowaktu.utility.CreditCardExpiryTextWatcher;
import com.calvezo.parowaktu.utility.CreditCardFormattingTextWatcher;
import com.calvezo.parowaktu.utility.CreditCardUtils;

public class CompanyInputCreditCardActivity extends Activity {

    private ImageView backButton;
    private Button processPayment;
    /**
     * The activity itself, kept so the click listeners can pass it as the Intent context.
     */
    private Context mContext = this;

    private EditText inputCardNumber, inputValidityDate, inputCVV;
    private ImageView cardIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_input_credit_card);

        backButton = (ImageView) findViewById(R.id.btnBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        cardIcon = (ImageView) findViewById(R.id.cardIcon);

        inputCardNumber = (EditText) findViewById(R.id.inputCardNumber);
        // The watcher calls setCardType with an int that this callback compares against the
        // CreditCardUtils constants. The callback's only job is to choose which image cardIcon
        // shows.
        inputCardNumber.addTextChangedListener(new CreditCardFormattingTextWatcher(inputCardNumber, new CreditCardFormattingTextWatcher.CreditCardType() {
            @Override
            public void setCardType(int mCreditCardType) {
                Log.d("Card", "setCardType: " + mCreditCardType);
                switch (mCreditCardType) {
                    case CreditCardUtils.VISA:
                        cardIcon.setImageResource(R.drawable.ic_visa);
                        break;
                    case CreditCardUtils.MASTERCARD:
                        cardIcon.setImageResource(R.drawable.ic_mastercard);
                        break;
                    case CreditCardUtils.AMEX:
                        cardIcon.setImageResource(R.drawable.ic_amex);
                        break;
                    case CreditCardUtils.DISCOVER:
                        cardIcon.setImageResource(R.drawable.ic_discover);
                        break;
                    case CreditCardUtils.JCB:
                        cardIcon.setImageResource(R.drawable.ic_jcb);
                        break;
                    // Any value other than the five listed brand constants falls back to the
                    // generic payment_card image.
                    default:
                        cardIcon.setImageResource(R.mipmap.payment_card);
                        break;
                }
            }
        }));

        inputValidityDate = (EditText) findViewById(R.id.inputValidityDate);
        inputValidityDate.addTextChangedListener(new CreditCardExpiryTextWatcher(inputValidityDate));

        inputCVV = (EditText) findViewById(R.id.inputCVV);
        inputCVV.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        processPayment = (Button) findViewById(R.id.processPayment);
        processPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CLEAR_TASK together with NEW_TASK empties the current task before the main menu
                // starts, so back cannot return to this payment screen or the screens before it.
                Intent mIntent = new Intent(mContext, CompanyMainMenuActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mIntent);
            }
        });
    }
}
