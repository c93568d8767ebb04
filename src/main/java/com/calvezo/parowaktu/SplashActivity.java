/*
 * Shows the splash layout with the app version, then after a fixed delay sends the user to the
 * next screen based on session state. A background Timer task reads SessionManager's login and
 * profile-created flags, and JsonCache's tutorial flag when neither is set, and picks one of five
 * show methods. Each show method starts the next screen and calls finish, so the splash does not
 * stay on the back stack. onDestroy cancels the timer so the routing cannot run once the splash is
 * gone.
 */
package com.calvezo.parowaktu;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.calvezo.parowaktu.company.CompanyCreateProfileActivity;
import com.calvezo.parowaktu.company.CompanyMainMenuActivity;
import com.calvezo.parowaktu.pro.ProfessionalCreateProfileActivity;
import com.calvezo.parowaktu.pro.ProfessionalMainMenuActivity;
import com.calvezo.parowaktu.utility.Constanta;
import com.calvezo.parowaktu.utility.Helper;
import com.calvezo.parowaktu.utility.JsonCache;
import com.calvezo.parowaktu.utility.SessionManager;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity {

    /**
     * Holds this activity so the anonymous TimerTask and the show methods can pass it to
     * SessionManager.
     */
    private Context context;
    private TextView verApp;
    /**
     * Kept as a field only so onDestroy can cancel the pending task.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        this.context = this;

        // Runs once, on the Timer's own thread rather than the UI thread, when the delay ends.
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                System.out.println("isLogin : " + SessionManager.isLogin(context)
                        + " isCreateProfile : " + SessionManager.isCreateProfile(context));

                // Decides on the pair (logged in, profile created). Both true goes home. Logged in
                // alone goes to profile creation. Profile alone goes to login. Neither falls
                // through to the tutorial check.
                if (SessionManager.isLogin(context) && SessionManager.isCreateProfile(context)) {
                    showHomeScreen();
                } else if (SessionManager.isLogin(context) && !SessionManager.isCreateProfile(context)) {
                    showCreateProfileScreen();
                } else if (!SessionManager.isLogin(context) && SessionManager.isCreateProfile(context)) {
                    showLoginScreen();
                } else {
                    // With no session at all, a finished tutorial leads to the starter page;
                    // otherwise the tutorial runs first.
                    if (JsonCache.getSplashTutorComplete(context)) {
                        showStarterPage();
                    } else {
                        showSplashTutorPage();
                    }
                }
            }
        };

        // Fires once after Constanta.SPLASH_DELAY milliseconds, unless the splash is destroyed first.
        timer = new Timer();
        timer.schedule(timerTask, Constanta.SPLASH_DELAY);

        verApp = (TextView) findViewById(R.id.verApp);
        verApp.setText(Helper.getVersion());
    }

    @Override
    protected void onDestroy() {
        // Stops the task if it has not fired yet; once it has fired, this has no further effect on
        // routing.
        timer.cancel();
        super.onDestroy();
    }

    private void showSplashTutorPage() {
        // Builds fade-in and fade-out transitions; only the tutorial and starter routes use them,
        // and the other routes use the default transition.
        Bundle bundle = ActivityOptions.makeCustomAnimation(getBaseContext(), android.R.anim.fade_in,
                android.R.anim.fade_out).toBundle();

        Intent intent = new Intent(this, TutorPage1Activity.class);
        startActivity(intent, bundle);

        // Finishing here means back from the tutorial does not return to the splash.
        finish();
    }

    private void showStarterPage() {
        Bundle bundle = ActivityOptions.makeCustomAnimation(getBaseContext(), android.R.anim.fade_in,
                android.R.anim.fade_out).toBundle();

        Intent intent = new Intent(this, StarterPageActivity.class);
        startActivity(intent, bundle);
        finish();
    }

    private void showLoginScreen() {
        Intent intent = new Intent(this, LoginStarterPageActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * The stored user type, compared ignoring case, picks the professional or the company profile
     * form. When the type is null or matches neither, no screen starts, but finish still runs.
     */
    private void showCreateProfileScreen() {
        if (SessionManager.getUserType(context) != null) {
            if (SessionManager.getUserType(context).equalsIgnoreCase(Constanta.USER_TYPE_PROFESSIONAL)) {
                Intent intent = new Intent(this, ProfessionalCreateProfileActivity.class);
                startActivity(intent);
            } else if (SessionManager.getUserType(context).equalsIgnoreCase(Constanta.USER_TYPE_COMPANY)) {
                Intent intent = new Intent(this, CompanyCreateProfileActivity.class);
                startActivity(intent);
            }
        }
        finish();
    }

    /**
     * Works the same way as showCreateProfileScreen, but opens the matching main menu instead of
     * the profile form.
     */
    private void showHomeScreen() {
        if (SessionManager.getUserType(context) != null) {
            if (SessionManager.getUserType(context).equalsIgnoreCase(Constanta.USER_TYPE_PROFESSIONAL)) {
                Intent intent = new Intent(this, ProfessionalMainMenuActivity.class);
                startActivity(intent);
            } else if (SessionManager.getUserType(context).equalsIgnoreCase(Constanta.USER_TYPE_COMPANY)) {
                Intent intent = new Intent(this, CompanyMainMenuActivity.class);
                startActivity(intent);
            }
        }
        finish();
    }
}
