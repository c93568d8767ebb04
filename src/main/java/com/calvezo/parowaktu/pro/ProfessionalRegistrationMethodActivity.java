/*
 * Offers four ways to register as a professional, each opening its own screen. The Facebook and
 * Google screens get a "nextType" extra of TYPE_PROFESSIONAL_REGISTER from their own classes,
 * which sets the flow they continue with. The email and phone screens start with no extras. The
 * close button just finishes this screen.
 */
package com.calvezo.parowaktu.pro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.calvezo.parowaktu.FacebookLoginActivity;
import com.calvezo.parowaktu.GmailLoginActivity;
import com.calvezo.parowaktu.R;

public class ProfessionalRegistrationMethodActivity extends Activity {

    /**
     * Captured when the activity is constructed, so it is the activity itself; the click listeners
     * use it to build intents.
     */
    private Context mContext = this;

    private ImageView closeButton;

    private Button fbButton;
    private Button googleButton;
    private Button emailButton;
    private Button phoneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_professional_registration_method);

        closeButton = (ImageView) findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        fbButton = (Button) findViewById(R.id.registerFacebook);
        fbButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(mContext, FacebookLoginActivity.class);
                // The value comes from FacebookLoginActivity's own constant, so both screens agree
                // on the flow type without sharing a literal.
                intent.putExtra("nextType", FacebookLoginActivity.TYPE_PROFESSIONAL_REGISTER);
                startActivity(intent);
            }
        });

        googleButton = (Button) findViewById(R.id.registerGoogle);
        googleButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GmailLoginActivity.class);
                intent.putExtra("nextType", GmailLoginActivity.TYPE_PROFESSIONAL_REGISTER);
                startActivity(intent);
            }
        });

        emailButton = (Button) findViewById(R.id.registerEmail);
        emailButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // This screen stays on the back stack, so leaving the email or phone screen
                // returns here.
                Intent intent = new Intent(mContext, ProfessionalRegisterEmailActivity.class);
                startActivity(intent);
            }
        });

        phoneButton = (Button) findViewById(R.id.registerPhone);
        phoneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ProfessionalRegisterPhoneActivity.class);
                startActivity(intent);
            }
        });

    }


}
