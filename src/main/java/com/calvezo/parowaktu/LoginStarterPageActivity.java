/*
 * Entry screen where the user picks a role to log in as. One button opens the company login-method
 * screen, the other the professional one, and the back image closes this screen; nothing is passed
 * to the screens it opens.
 */
package com.calvezo.parowaktu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.calvezo.parowaktu.company.CompanyLoginMethodActivity;
import com.calvezo.parowaktu.pro.ProfessionalLoginMethodActivity;

public class LoginStarterPageActivity extends Activity {

    private ImageView btnBack;
    private Button loginCompany, loginProfessional;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_starter_page);

        btnBack = (ImageView) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to whichever screen opened this one.
                finish();
            }
        });

        loginCompany = (Button) findViewById(R.id.loginCompany);
        loginCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This screen is not finished here, so Back from the login-method screen returns
                // to it.
                Intent intent = new Intent(LoginStarterPageActivity.this, CompanyLoginMethodActivity.class);
                startActivity(intent);
            }
        });

        loginProfessional = (Button) findViewById(R.id.loginProfessional);
        loginProfessional.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginStarterPageActivity.this, ProfessionalLoginMethodActivity.class);
                startActivity(intent);
            }
        });
    }
}
