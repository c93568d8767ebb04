/*
 * Binds a UserMatch into a row: name, date with time via Helper, an optional position, and an
 * avatar loaded by Picasso from the company image base path. If that load fails, the professional
 * account icon is shown. matchItem is public, so outside code can reach the row container.
 */
package com.calvezo.parowaktu.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvezo.parowaktu.R;
import com.calvezo.parowaktu.model.professional.match.UserMatch;
import com.calvezo.parowaktu.utility.Constanta;
import com.calvezo.parowaktu.utility.Helper;
import com.squareup.picasso.Picasso;

public class ViewHolderMatchList extends RecyclerView.ViewHolder {

    // Global variable:
    private UserMatch model;
    private TextView labelName, labelDateTime, labelPosition;
    private ImageView avatar;
    public LinearLayout matchItem;

    // Constructor:
    public ViewHolderMatchList(View itemView) {
        super(itemView);

        labelName = (TextView) itemView.findViewById(R.id.labelName);
        labelDateTime = (TextView) itemView.findViewById(R.id.labelDateTime);
        labelPosition = (TextView) itemView.findViewById(R.id.labelPosition);

        avatar = (ImageView) itemView.findViewById(R.id.avatar);

        matchItem = (LinearLayout) itemView.findViewById(R.id.matchItem);
    }

    public void setModel(UserMatch model) {
        this.model = model;

        labelName.setText(model.getName());
        labelDateTime.setText(Helper.convertDateFromBackendFormatWithTime(model.getDateAdded()));

        // Only a null position hides the label, while an empty string keeps it visible with no
        // text. The VISIBLE branch is needed because a recycled row may have had the label hidden.
        if (model.getPositionName() != null) {
            labelPosition.setVisibility(View.VISIBLE);
            labelPosition.setText(model.getPositionName());
        } else {
            labelPosition.setVisibility(View.GONE);
        }

        // Manage user image:
        Picasso.get().
                load(Constanta.BASE_PATH_IMAGE_COMPANY + model.getImage()).
                error(R.mipmap.icon_pro_account).
                into(avatar);
    }

}
