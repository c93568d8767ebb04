package com.calvezo.parowaktu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.calvezo.parowaktu.utility.JsonCache;

/**
 * First-run page, shown by the splash until the tutorial is marked complete. Leaving it sets the
 * flag, so from then on the splash opens the starter page instead.
 */
public class TutorPage1Activity extends Activity {

    private Button nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutor_page1);

        nextButton = (Button) findViewById(R.id.nextButton);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStarterPage();
            }
        });
    }

    private void showStarterPage() {
        JsonCache.setSplashTutorComplete(TutorPage1Activity.this);

        Intent intent = new Intent(TutorPage1Activity.this, StarterPageActivity.class);
        startActivity(intent);
        finish();
    }
}
