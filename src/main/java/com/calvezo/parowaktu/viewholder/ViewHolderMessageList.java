/*
 * Binds one chat Message into a row holding two bubble layouts, one for the other party and one
 * for the local user. setModel compares the message's sender id with receiverId, shows the
 * matching layout and hides the other. It then fills that layout's text and a date formatted with
 * time by Helper.
 */
package com.calvezo.parowaktu.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvezo.parowaktu.R;
import com.calvezo.parowaktu.model.message.Message;
import com.calvezo.parowaktu.utility.Helper;

public class ViewHolderMessageList extends RecyclerView.ViewHolder {

    // Global variable:
    private Message model;
    private LinearLayout chatReceiver, chatSender;
    private TextView receiverMessage, receiverDate;
    private TextView senderMessage, senderDate;

    // Constructor:
    public ViewHolderMessageList(View itemView) {
        super(itemView);

        chatReceiver = (LinearLayout) itemView.findViewById(R.id.chatReceiver);
        chatSender = (LinearLayout) itemView.findViewById(R.id.chatSender);

        receiverMessage = (TextView) itemView.findViewById(R.id.receiverMessage);
        receiverDate = (TextView) itemView.findViewById(R.id.receiverDate);

        senderMessage = (TextView) itemView.findViewById(R.id.senderMessage);
        senderDate = (TextView) itemView.findViewById(R.id.senderDate);
    }

    /**
     * receiverId is the other party's id, and getSenderId must not be null.
     */
    public void setModel(Message model,
                         String receiverId) {
        this.model = model;

        // A message whose sender id equals the other party's id, compared ignoring case, goes into
        // the chatReceiver layout. All others go into chatSender.
        if(model.getSenderId().equalsIgnoreCase(receiverId)) {
            // Both visibilities are set on every bind because rows are recycled between incoming
            // and outgoing messages.
            chatReceiver.setVisibility(View.VISIBLE);
            chatSender.setVisibility(View.GONE);

            receiverMessage.setText(model.getMessage());
            receiverDate.setText(Helper.convertDateFromBackendFormatWithTime(model.getDateAdded()));
        }
        else {
            // Covers the local user's own messages and any message whose sender id differs from
            // receiverId.
            chatReceiver.setVisibility(View.GONE);
            chatSender.setVisibility(View.VISIBLE);

            senderMessage.setText(model.getMessage());
            senderDate.setText(Helper.convertDateFromBackendFormatWithTime(model.getDateAdded()));
        }
    }
}
