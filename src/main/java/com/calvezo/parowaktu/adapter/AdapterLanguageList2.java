/*
 * Shows language strings in a RecyclerView using a second row layout. Binding only sets each row's
 * text and attaches no click handling. The list is held by reference, and getModels returns that
 * same object.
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

public class AdapterLanguageList2 extends RecyclerView.Adapter<ViewHolderLanguageList>{

    private Context mContext;
    /**
     * A null list is tolerated by getItemCount, but binding a row needs a non-null list with an
     * entry at that position.
     */
    private List<String> models;

    public AdapterLanguageList2(Context context, List<String> models) {
        this.mContext = context;
        this.models = models;
    }

    @NonNull
    @Override
    public ViewHolderLanguageList onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // attachToRoot is false; the RecyclerView attaches the inflated row itself.
        View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_list_language2,parent,false);
        return new ViewHolderLanguageList(view);

    }

    @Override
    public void onBindViewHolder(final ViewHolderLanguageList viewHolder, final int position) {
        viewHolder.setModel(models.get(position));
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of throwing.
        return (models != null) ? models.size() : 0;
    }

    public List<String> getModels() {
        return models;
    }

    private void deleteLanguage(int position){
        // The position must lie in 0 to size-1, or List.remove throws IndexOutOfBoundsException.
        // The full refresh then rebinds all rows.
        models.remove(position);
        notifyDataSetChanged();
    }
}
