/*
 * Lists message threads and opens a chat screen when a row is tapped. The type string given at
 * construction is passed to each view holder for drawing the row. On tap it also picks the chat
 * activity and which party's id is sent as receiver_id. After launching the chat, the tapped
 * message is flagged read in the held list. updateModel swaps in a whole new list and redraws
 * every row.
 */
package com.calvezo.parowaktu.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvezo.parowaktu.R;
import com.calvezo.parowaktu.company.StartChatCompanyActivity;
import com.calvezo.parowaktu.model.message.Message;
import com.calvezo.parowaktu.pro.StartChatProfessionalActivity;
import com.calvezo.parowaktu.utility.Constanta;
import com.calvezo.parowaktu.viewholder.ViewHolderMessageAllList;

import java.util.List;

public class AdapterMessageAllList extends RecyclerView.Adapter<ViewHolderMessageAllList>{

    private Context mContext;
    private List<Message> models;
    /**
     * Compared case-insensitively with Constanta.USER_TYPE_COMPANY when a row is clicked. It must
     * be non-null by then, because equalsIgnoreCase is called on it.
     */
    private String type;

    public AdapterMessageAllList(Context context, List<Message> models, String type) {
        this.mContext = context;
        this.models = models;
        this.type = type;
    }

    @NonNull
    @Override
    public ViewHolderMessageAllList onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_list_message_main,parent,false);
        return new ViewHolderMessageAllList(view);

    }

    @Override
    public void onBindViewHolder(final ViewHolderMessageAllList viewHolder, final int position) {
        // Final so the click listener below can capture this row's message.
        final Message model = models.get(position);
        viewHolder.setModel(model, type);
        viewHolder.messageItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Company users are sent toward the message's receiver. Every other type goes to
                // the professional chat with the message's sender as receiver_id. In both cases
                // the message id travels as message_id.
                if(type.equalsIgnoreCase(Constanta.USER_TYPE_COMPANY)) {
                    Intent intent = new Intent(mContext, StartChatCompanyActivity.class);
                    intent.putExtra("receiver_id", model.getReceiverId());
                    intent.putExtra("message_id", model.getId());
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, StartChatProfessionalActivity.class);
                    intent.putExtra("receiver_id", model.getSenderId());
                    intent.putExtra("message_id", model.getId());
                    mContext.startActivity(intent);
                }
                // The read flag is set as the string "1" only after startActivity is called. Any
                // exception from the lookup or the setter is caught, so the click handler still
                // returns normally.
                try {
                    // No notify call follows, so the change reaches the data only and the row is
                    // not redrawn here.
                    models.get(position).setIsRead("1");
                } catch (Exception e) {

                }
            }
        });
        // Runs on every bind, whatever the message's state.
        viewHolder.clearNotif();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        return (models != null) ? models.size() : 0;
    }

    /**
     * The reference is replaced, not copied, so the adapter reads the caller's list from now on.
     */
    public void updateModel(List<Message> models) {
        this.models = models;
        notifyDataSetChanged();
    }
}
