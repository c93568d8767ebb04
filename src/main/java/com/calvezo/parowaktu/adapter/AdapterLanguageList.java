/*
 * Shows a list of language strings in a RecyclerView, one row per entry, each row with a delete
 * control. The adapter edits the list it was given in place, so after a delete, getModels returns
 * that same list without the removed entry.
 */
package com.calvezo.parowaktu.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvezo.parowaktu.R;
import com.calvezo.parowaktu.viewholder.ViewHolderLanguageList;

import java.util.List;

public class AdapterLanguageList extends RecyclerView.Adapter<ViewHolderLanguageList>{

    private Context mContext;
    /**
     * The caller's list itself, held by reference; a null list gives zero rows.
     */
    private List<String> models;

    public AdapterLanguageList(Context context, List<String> models) {
        this.mContext = context;
        this.models = models;
    }

    @NonNull
    @Override
    public ViewHolderLanguageList onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // attachToRoot is false because the RecyclerView adds the row to the parent itself.
        View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_list_language,parent,false);
        return new ViewHolderLanguageList(view);

    }

    @Override
    public void onBindViewHolder(final ViewHolderLanguageList viewHolder, final int position) {
        viewHolder.setModel(models.get(position));
        // The listener is set again on every bind, so a recycled row never keeps a handler from
        // its earlier binding.
        viewHolder.deleteLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteLanguage(position);
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        return (models != null) ? models.size() : 0;
    }

    public List<String> getModels() {
        return models;
    }

    private void deleteLanguage(int position){
        // A full refresh rebinds every visible row, so each delete listener picks up its new
        // index. For example, after removing index 1 of three items, the old index 2 is rebound as
        // 1.
        models.remove(position);
        notifyDataSetChanged();
    }
}
