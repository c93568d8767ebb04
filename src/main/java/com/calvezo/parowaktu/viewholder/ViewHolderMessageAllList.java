/*
 * Binds a Message into a conversation-list row whose avatar and name belong to the other party.
 * setModel reads the viewer's userType: a company viewer sees the professional account's image and
 * name, and anyone else sees the company's. It also shows the message text, the date without time,
 * and an unread marker unless isRead is "1". clearNotif hides that marker on its own.
 */
package com.calvezo.parowaktu.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvezo.parowaktu.R;
import com.calvezo.parowaktu.model.message.Message;
import com.calvezo.parowaktu.utility.Constanta;
import com.calvezo.parowaktu.utility.Helper;
import com.squareup.picasso.Picasso;

public class ViewHolderMessageAllList extends RecyclerView.ViewHolder {

    // Global variable:
    private Message model;
    public LinearLayout messageItem;
    private ImageView avatar, iconNotif;
    private TextView labelName, labelMessage, labelDateTime;

    // Constructor:
    public ViewHolderMessageAllList(View itemView) {
        super(itemView);

        messageItem = (LinearLayout) itemView.findViewById(R.id.messageItem);

        avatar = (ImageView) itemView.findViewById(R.id.avatar);
        iconNotif = (ImageView) itemView.findViewById(R.id.iconNotif);

        labelName = (TextView) itemView.findViewById(R.id.labelName);
        labelMessage = (TextView) itemView.findViewById(R.id.labelMessage);
        labelDateTime = (TextView) itemView.findViewById(R.id.labelDateTime);
    }

    public void setModel(Message model,
                         String userType) {

        this.model = model;

        // Any userType other than the company constant takes the company-side branch; userType
        // must not be null.
        if(userType.equalsIgnoreCase(Constanta.USER_TYPE_COMPANY)) {
            // set images and text:
            Picasso.get().
                    load(Constanta.BASE_PATH_IMAGE_PROFESSIONAL + model.getUserAccountImage()).
                    error(R.mipmap.icon_pro_account).
                    into(avatar);

            labelName.setText(model.getUserAccountName());
        }
        else {
            // set images and text:
            Picasso.get().
                    load(Constanta.BASE_PATH_IMAGE_COMPANY + model.getUserCompanyImage()).
                    error(R.mipmap.icon_pro_account).
                    into(avatar);

            labelName.setText(model.getUserCompanyName());
        }

        labelMessage.setText(model.getMessage());
        labelDateTime.setText(Helper.convertDateFromBackendFormat(model.getDateAdded()));

        // Only the value "1" counts as read, and any other value shows the marker; getIsRead must
        // not be null.
        if(model.getIsRead().equalsIgnoreCase("1")) {
            iconNotif.setVisibility(View.GONE);
        }
        else {
            iconNotif.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Changes only the view, not the model, so the marker returns on the next setModel unless the
     * model's read flag has changed.
     */
    public void clearNotif() {
        iconNotif.setVisibility(View.GONE);
    }

}
