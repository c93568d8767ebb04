/*
 * Binds one CompanyMatch to a list row: the full name, the added date formatted with time by
 * Helper, the position name, and an avatar that Picasso loads from the professional image base
 * path. matchItem is public, so code holding the holder can reach the row container.
 */
package com.calvezo.parowaktu.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvezo.parowaktu.R;
import com.calvezo.parowaktu.model.company.match.CompanyMatch;
import com.calvezo.parowaktu.utility.Constanta;
import com.calvezo.parowaktu.utility.Helper;
import com.squareup.picasso.Picasso;

public class ViewHolderCompanyMatchList extends RecyclerView.ViewHolder {

    // Global variable:
    private CompanyMatch model;
    private TextView labelName, labelDateTime, labelPosition;
    private ImageView avatar;
    public LinearLayout matchItem;

    // Constructor:
    public ViewHolderCompanyMatchList(View itemView) {
        super(itemView);

        labelName = (TextView) itemView.findViewById(R.id.labelName);
        labelDateTime = (TextView) itemView.findViewById(R.id.labelDateTime);
        labelPosition = (TextView) itemView.findViewById(R.id.labelPosition);

        avatar = (ImageView) itemView.findViewById(R.id.avatar);

        matchItem = (LinearLayout) itemView.findViewById(R.id.matchItem);
    }

    public void setModel(CompanyMatch model) {
        this.model = model;

        labelName.setText(model.getFullname());
        labelDateTime.setText(Helper.convertDateFromBackendFormatWithTime(model.getDateAdded()));
        // The position text is set before the avatar request. The avatar URL is the professional
        // base path with the model's image name appended, and a failed load shows the professional
        // account icon instead.
        labelPosition.setText(model.getPositionName());

        // Manage user image:
        Picasso.get().
                load(Constanta.BASE_PATH_IMAGE_PROFESSIONAL + model.getImage()).
                error(R.mipmap.icon_pro_account).
                into(avatar);
    }

}
