/*
 * Shows a full-screen match dialog on the company side: the signed-in company's own picture goes
 * into avatarProfessional, and the matched feed entry's picture goes into avatarCompany. The
 * entry's name appears in a label, with a close button and a chat button below. A caller passes
 * the entry with setData, which stores it in a field and as JSON fragment arguments. onCreateView
 * restores it from the arguments only when the field is empty, then prepareView fills the views.
 * Tapping chat dismisses the dialog and opens StartChatCompanyActivity addressed to the entry's
 * id.
 */
package com.calvezo.parowaktu.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvezo.parowaktu.R;
import com.calvezo.parowaktu.company.StartChatCompanyActivity;
import com.calvezo.parowaktu.model.company.feed.CompanyFeed;
import com.calvezo.parowaktu.model.company.profile.CompanyProfile;
import com.calvezo.parowaktu.utility.Constanta;
import com.calvezo.parowaktu.utility.JsonCache;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

public class CompanyJobMatch extends DialogFragment {

    private TextView labelKlop;
    private ImageView avatarProfessional;
    private ImageView avatarCompany;
    private ImageView closeButton;
    private Button chatNow;
    /**
     * Set by setData or rebuilt from the arguments; while it is null, prepareView leaves the label
     * and avatarCompany as the layout defines them.
     */
    private CompanyFeed companyFeed;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_company_job_match, container, false);
        // Has to happen before the dialog window receives its content, which DialogFragment sets
        // after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Taps outside do not close the dialog, so only the close button or the back key dismiss
        // it.
        getDialog().setCanceledOnTouchOutside(false);

        labelKlop = view.findViewById(R.id.labelKlop);
        avatarProfessional = view.findViewById(R.id.avatarProfessional);
        avatarCompany = view.findViewById(R.id.avatarCompany);
        closeButton = view.findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        chatNow = view.findViewById(R.id.chatNow);
        chatNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startConnecting();
            }
        });

        // After the system recreates the dialog the field is null but the arguments still hold the
        // JSON written by setData; a dialog shown straight after setData already has the field, so
        // parsing is skipped.
        if (companyFeed == null && getArguments() != null) {
            companyFeed = new Gson().fromJson(getArguments().getString("companyFeed"), CompanyFeed.class);
        }
        prepareView();

        return  view;
    }

    void prepareView(){
        // The profile is read from JsonCache on every call; if it is null, avatarProfessional
        // keeps its layout image.
        CompanyProfile profile = JsonCache.getCompanyProfile(getContext());
        if (profile != null) {

            String imgMy = Constanta.BASE_PATH_IMAGE_COMPANY + profile.getImage();
            if (!imgMy.equalsIgnoreCase("")){
                // Picasso loads asynchronously and shows icon_pro_account if the download or
                // decode fails.
                Picasso.get()
                        .load(imgMy)
                        .error(R.mipmap.icon_pro_account)
                        .into(avatarProfessional);
            }
        }

        if (companyFeed != null) {
            // The text is the entry's full name, one space, then the resource string; a name "Ana"
            // gives "Ana " followed by that string.
            labelKlop.setText(companyFeed.getFullname() + " " + getResources().getString(R.string.label_you_like_applicant));
            String avatarPath = Constanta.BASE_PATH_IMAGE_PROFESSIONAL + companyFeed.getImage();
            if (!avatarPath.equalsIgnoreCase("")) {
                Picasso.get()
                        .load(avatarPath)
                        .error(R.mipmap.icon_pro_account)
                        .into(avatarCompany);
            }
        }
    }

    /**
     * The feed is kept in this field and, as JSON, in the fragment arguments, so a dialog recreated
     * by the system reads it back in onCreateView.
     */
    public void setData(CompanyFeed companyFeed){
        this.companyFeed = companyFeed;
        // A new Bundle replaces any earlier arguments, so only the last setData survives
        // recreation.
        Bundle arguments = new Bundle();
        arguments.putString("companyFeed", new Gson().toJson(companyFeed));
        setArguments(arguments);
    }

    private void startConnecting() {
        // The dialog is closed first and the chat screen is started afterwards from the same
        // fragment.
        dismiss();

                Intent intent = new Intent(getContext(), StartChatCompanyActivity.class);
                // The receiver is the feed entry's id, and message_id is passed empty.
                intent.putExtra("receiver_id", companyFeed.getId());
                intent.putExtra("message_id", "");
                startActivity(intent);

    }

}
