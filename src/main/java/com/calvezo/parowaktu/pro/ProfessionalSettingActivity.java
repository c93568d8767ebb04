/*
 * Builds the professional user's settings menu. Each row opens its own settings screen, one row
 * shares the app link through the system chooser, and one row logs out after a confirmation. The
 * email summary is read from the cached profile in JsonCache when the screen is created and again
 * on every resume, so a change made on the email screen shows up on return. Logging out clears
 * JsonCache and SessionManager, starts the starter page in a fresh task and finishes this
 * activity.
 */
package com.calvezo.parowaktu.pro;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvezo.parowaktu.LoginStarterPageActivity;
import com.calvezo.parowaktu.R;
import com.calvezo.parowaktu.StarterPageActivity;
import com.calvezo.parowaktu.model.professional.profile.UserProfile;
import com.calvezo.parowaktu.utility.Constanta;
import com.calvezo.parowaktu.utility.Helper;
import com.calvezo.parowaktu.utility.JsonCache;
import com.calvezo.parowaktu.utility.SessionManager;

public class ProfessionalSettingActivity extends Activity {

    private Context mContext;
    private ImageView btnBack;
    private TextView labelVersi, resumeEmail;
    private LinearLayout listEmail, listChangePassword, listNotification, listTermCond, listHelp, listCritics, listShare, listLogout;

    public ProfessionalSettingActivity() {
        // Stored at construction so the anonymous listeners and helper methods below can use the
        // activity as a Context without qualifying this.
        mContext = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_professional_setting);

        btnBack = (ImageView) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        labelVersi = (TextView) findViewById(R.id.labelVersi);
        labelVersi.setText("Version "+ Helper.getVersion());

        listEmail = (LinearLayout) findViewById(R.id.listEmail);
        listEmail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The email screen opens on top of this activity without finishing it, so back
                // returns here and onResume refreshes the shown email.
                startActivity(new Intent(mContext, SettingChangeEmailActivity.class));
            }
        });

        listChangePassword = (LinearLayout) findViewById(R.id.listChangePassword);
        listChangePassword.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SettingChangePasswordActivity.class);
                startActivity(intent);
            }
        });

        listNotification = (LinearLayout) findViewById(R.id.listNotification);
        listNotification.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SettingNotificationActivity.class);
                startActivity(intent);
            }
        });

        listTermCond = (LinearLayout) findViewById(R.id.listTermCond);
        listTermCond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SettingTermsConsActivity.class);
                startActivity(intent);
            }

        });

        listHelp = (LinearLayout) findViewById(R.id.listHelp);
        listHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SettingHelpActivity.class);
                startActivity(intent);
            }

        });

        listCritics= (LinearLayout) findViewById(R.id.listCritics);
        listCritics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SettingSuggesstionActivity.class);
                startActivity(intent);
            }
        });

        listShare = (LinearLayout) findViewById(R.id.listShare);
        listShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                shareTextUrl();
            }

        });

        listLogout = (LinearLayout) findViewById(R.id.listLogout);
        listLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nothing is cleared yet; the cache and session are only wiped once the user
                // confirms with Yes in the dialog.
                showLogoutDialogConfirmation();
            }

        });

        resumeEmail =(TextView) findViewById(R.id.resumeEmail) ;

        // This runs here and again in onResume, which follows onCreate on first launch, so the
        // email label is set twice on start.
        loadSettings();

    }
    /**
     * When no profile is cached, resumeEmail is left as it is. An empty email string shows the
     * not-set-up label instead of a blank line.
     */
    void loadSettings(){

        UserProfile userProfile = JsonCache.getProfessionalProfile(mContext);
        if(userProfile!=null){

            if(userProfile.getEmail().equalsIgnoreCase("")){
                resumeEmail.setText(getResources().getString(R.string.label_email_not_setup));
            }else{

                resumeEmail.setText(userProfile.getEmail());
            }
        }
    }
    void showLogoutDialogConfirmation(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.label_are_you_sure_logout_app));
        // Back presses and taps outside do not dismiss the dialog, so the user has to pick Yes or
        // No.
        builder.setCancelable(false);

        builder.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Yes goes straight to the logout teardown. No only cancels the dialog and
                        // leaves the session intact.
                        showStarterScreen();

                    }
                });

        builder.setNegativeButton(
                "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();

        // getButton returns the buttons only once show() has built the dialog, so the recoloring
        // has to come after alert.show().
        Button pbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        pbutton.setTextColor(Color.BLACK);

        Button nbutton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        nbutton.setTextColor(Color.BLACK);
    }

    /**
     * Does the same teardown as showStarterScreen but lands on LoginStarterPageActivity instead.
     */
    void showLoginScreen(){

        JsonCache.clearJsonCache(mContext);
        SessionManager.clearSessionManager(mContext);

        Intent intent = new Intent(mContext, LoginStarterPageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
    void showStarterScreen(){

        // Cached data and the session are cleared before navigating, so the next screen starts
        // with no logged-in state.
        JsonCache.clearJsonCache(mContext);
        SessionManager.clearSessionManager(mContext);

        Intent intent = new Intent(mContext, StarterPageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // CLEAR_TASK with NEW_TASK empties the existing task, so back from the starter page cannot
        // reach this or any earlier logged-in screen. finish() also ends this activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    private void shareTextUrl() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // With this flag, the activity of the app the user shares to is cleared from the task when
        // the task is reset, for example on relaunch from the launcher.
        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        share.putExtra(Intent.EXTRA_TEXT, Constanta.APP_URI);

        // Wrapping the intent in a chooser makes the system ask which app to use each time rather
        // than using a remembered default. The subject is the app name and the text is
        // Constanta.APP_URI.
        startActivity(Intent.createChooser(share, "Share "+getResources().getString(R.string.app_name)));
    }

    @Override
    protected void onResume() {
        // Reloaded before super.onResume so the email summary reflects edits saved on
        // SettingChangeEmailActivity.
        loadSettings();
        super.onResume();
    }
}
