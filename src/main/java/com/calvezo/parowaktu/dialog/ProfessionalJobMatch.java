/*
 * Shows a full-screen match dialog on the professional side, with the user's own picture and the
 * matched company's picture. The company's name appears in two labels, with a close button and a
 * chat button. The caller hands over the feed entry with setData before showing. prepareView reads
 * it once while onCreateView runs, together with the professional profile from JsonCache. Both
 * buttons only dismiss the dialog.
 */
package com.calvezo.parowaktu.dialog;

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
import com.calvezo.parowaktu.model.professional.feed.UserFeed;
import com.calvezo.parowaktu.model.professional.profile.UserProfile;
import com.calvezo.parowaktu.utility.Constanta;
import com.calvezo.parowaktu.utility.JsonCache;
import com.squareup.picasso.Picasso;

public class ProfessionalJobMatch extends DialogFragment {

    private TextView labelKlop;
    private TextView labelKlop2;
    private ImageView avatarProfessional;
    private ImageView avatarCompany;
    private ImageView closeButton;
    private Button chatNow;
    /**
     * Held only in this field and not in the fragment arguments; while it is null, both labels and
     * avatarCompany keep their layout defaults.
     */
    private UserFeed userFeed;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_professional_job_match, container, false);
        // Requested before DialogFragment gives the window its content, which happens after
        // onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Outside taps are ignored, so the close button, chat button or back key end the dialog.
        getDialog().setCanceledOnTouchOutside(false);

        labelKlop = view.findViewById(R.id.labelKlop);
        labelKlop2 = view.findViewById(R.id.labelKlop2);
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

        prepareView();

        return  view;
    }

    void prepareView(){
        // If no professional profile is cached, avatarProfessional keeps its layout image.
        UserProfile profile = JsonCache.getProfessionalProfile(getContext());
        if (profile != null) {

            String imgMy = Constanta.BASE_PATH_IMAGE_PROFESSIONAL + profile.getImage();
            if (!imgMy.equalsIgnoreCase("")){
                Picasso.get()
                        .load(imgMy)
                        .error(R.mipmap.icon_pro_account)
                        .into(avatarProfessional);
            }
        }

        if (userFeed != null) {
            // Both labels start with the company name and a space, followed by different resource
            // strings.
            labelKlop.setText(userFeed.getCompanyName() + " " + getResources().getString(R.string.label_company_like_you));
            labelKlop2.setText(userFeed.getCompanyName() + " " + getResources().getString(R.string.label_company_will_contact_you));
            // The company image path is the company base path plus the entry's image name; Picasso
            // shows icon_pro_account if loading fails.
            String avatarPath = Constanta.BASE_PATH_IMAGE_COMPANY + userFeed.getImage();
            if (!avatarPath.equalsIgnoreCase("")) {
                Picasso.get()
                        .load(avatarPath)
                        .error(R.mipmap.icon_pro_account)
                        .into(avatarCompany);
            }
        }
    }

    /**
     * Must be called before onCreateView, because prepareView reads the field only there and later
     * calls do not refresh the views.
     */
    public void setData(UserFeed userFeed){
        this.userFeed = userFeed;
    }

    private void startConnecting() {
        // The chat button ends here, so it only closes the dialog, like the close button.
        dismiss();
    }

}
