/*
 * Runs the settings screen for a company account. onCreate shows the app version and wires each
 * row. Terms, help and suggestions each open their own screen, and share sends the app link
 * through a chooser. Logout always goes through showLogoutDialogConfirmation first. Only its Yes
 * button calls showStarterScreen, which clears the JSON cache and the session, then restarts at
 * the starter page in a fresh task.
 */
package com.calvezo.parowaktu.company;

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

import com.calvezo.parowaktu.R;
import com.calvezo.parowaktu.StarterPageActivity;
import com.calvezo.parowaktu.pro.SettingHelpActivity;
import com.calvezo.parowaktu.pro.SettingSuggesstionActivity;
import com.calvezo.parowaktu.pro.SettingTermsConsActivity;
import com.calvezo.parowaktu.utility.Constanta;
import com.calvezo.parowaktu.utility.Helper;
import com.calvezo.parowaktu.utility.JsonCache;
import com.calvezo.parowaktu.utility.SessionManager;

/**
 * Settings screen for a company account: shows the version, opens the terms, help and suggestion
 * screens, shares the app link and logs out.
 */
public class CompanySettingActivity extends Activity {

    /**
     * Holds the activity for Intents built inside the anonymous click listeners, where "this"
     * would be the listener.
     */
    private Context mContext = this;
    private ImageView btnBack;
    private TextView labelVersi;
    private LinearLayout listTermCond, listHelp, listCritics, listShare, listLogout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_setting);

        btnBack = (ImageView) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        labelVersi = (TextView) findViewById(R.id.labelVersi);
        // The label is "Version " followed by whatever Helper.getVersion returns.
        labelVersi.setText("Version " + Helper.getVersion());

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

        listCritics = (LinearLayout) findViewById(R.id.listCritics);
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
                // Logout never clears the session directly from the row; the confirmation dialog
                // decides.
                showLogoutDialogConfirmation();
            }
        });
    }

    /**
     * Asks before logging out; only Yes clears the session.
     */
    void showLogoutDialogConfirmation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.label_are_you_sure_logout_app));
        // Not cancelable, so Back or a touch outside cannot close the dialog; only Yes or No does.
        builder.setCancelable(false);

        builder.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        showStarterScreen();
                    }
                });

        builder.setNegativeButton(
                "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // No only closes the dialog; the session and the cache stay as they were.
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();

        // AlertDialog creates its buttons when it is shown, so these lookups must come after
        // alert.show() or they return null.
        Button pbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        pbutton.setTextColor(Color.BLACK);

        Button nbutton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        nbutton.setTextColor(Color.BLACK);
    }

    /**
     * Logs out by clearing the cached JSON and the session, then starts the starter page in a new
     * task.
     */
    void showStarterScreen() {
        // The cache and the session are cleared before the starter page is launched, so nothing of
        // the company account remains when it opens.
        JsonCache.clearJsonCache(mContext);
        SessionManager.clearSessionManager(mContext);

        Intent intent = new Intent(mContext, StarterPageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // CLEAR_TASK works only together with NEW_TASK; the pair empties the whole task, so Back
        // cannot return to any company screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // Finishes this activity as well, on top of the task being cleared by the flags.
        finish();
    }

    /**
     * Shares Constanta.APP_URI as plain text with the app name as subject.
     */
    private void shareTextUrl() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // Asks that the chosen share target be cleared from this task when the task is reset from
        // the launcher.
        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        share.putExtra(Intent.EXTRA_TEXT, Constanta.APP_URI);

        // The chooser makes the user pick a target each time, under the title "Share " plus the
        // app name.
        startActivity(Intent.createChooser(share, "Share " + getResources().getString(R.string.app_name)));
    }
}
