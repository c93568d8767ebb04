/*
 * Entry page for users with no session: three touch targets open company registration,
 * professional registration or the login starter page. This page never calls finish, so back from
 * any of those screens returns here.
 */
package com.calvezo.parowaktu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calvezo.parowaktu.company.CompanyRegistrationMethodActivity;
import com.calvezo.parowaktu.pro.ProfessionalRegistrationMethodActivity;

public class StarterPageActivity extends Activity {

    private Button buttonRegisterCompany, buttonRegisterProfessional;
    private TextView labelLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_starter_page);

        // Each intent is built from StarterPageActivity.this, because a plain this inside the
        // anonymous listener would refer to the listener.
        buttonRegisterCompany = (Button) findViewById(R.id.registerCompany);
        buttonRegisterCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StarterPageActivity.this, CompanyRegistrationMethodActivity.class);
                startActivity(intent);
            }
        });

        buttonRegisterProfessional = (Button) findViewById(R.id.registerProfessional);
        buttonRegisterProfessional.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StarterPageActivity.this, ProfessionalRegistrationMethodActivity.class);
                startActivity(intent);
            }
        });

        // The login link is a TextView rather than a Button, but it takes clicks the same way.
        labelLogin = (TextView) findViewById(R.id.labelLogin);
        labelLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StarterPageActivity.this, LoginStarterPageActivity.class);
                startActivity(intent);
            }
        });
    }
}
