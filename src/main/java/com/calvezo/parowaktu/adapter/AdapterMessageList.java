/*
 * Shows the messages of a single conversation in a RecyclerView. Each row's view holder gets its
 * message plus the one receiver id fixed at construction, so every row is drawn against the same
 * id. updateModel replaces the list and redraws all rows.
 */
package com.calvezo.parowaktu.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvezo.parowaktu.R;
import com.calvezo.parowaktu.model.message.Message;
import com.calvezo.parowaktu.viewholder.ViewHolderMessageList;

import java.util.List;

public class AdapterMessageList extends RecyclerView.Adapter<ViewHolderMessageList>{

    private Context mContext;
    private List<Message> models;
    /**
     * Set once in the constructor and never changed; it is passed unchanged to every bound row.
     */
    private String receiver_id;

    public AdapterMessageList(Context context, List<Message> models, String receiver_id) {
        this.mContext = context;
        this.models = models;
        this.receiver_id = receiver_id;
    }

    @NonNull
    @Override
    public ViewHolderMessageList onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // attachToRoot is false; the RecyclerView attaches the row itself.
        View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_list_message_item,parent,false);
        return new ViewHolderMessageList(view);

    }

    @Override
    public void onBindViewHolder(final ViewHolderMessageList viewHolder, final int position) {
        viewHolder.setModel(models.get(position), receiver_id);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows rather than a NullPointerException.
        return (models != null) ? models.size() : 0;
    }

    public void updateModel(List<Message> models) {
        // No per-item change is reported, so notifyDataSetChanged rebinds every visible row.
        this.models = models;
        notifyDataSetChanged();
    }
}
