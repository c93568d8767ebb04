/*
 * Shows a list of plain strings in a RecyclerView. Each row is inflated from fragment_list_skill2
 * and gets its string through ViewHolderSkillList.setModel, and a null list is treated as empty.
 */
package com.calvezo.parowaktu.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvezo.parowaktu.R;
import com.calvezo.parowaktu.viewholder.ViewHolderSkillList;

import java.util.List;

public class AdapterSkillList2 extends RecyclerView.Adapter<ViewHolderSkillList> {
    private Context mContext;
    private List<String> models;

    public AdapterSkillList2(Context mContext, List<String> models) {
        this.mContext = mContext;
        this.models = models;

    }

    @NonNull
    @Override
    public ViewHolderSkillList onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
               .inflate(R.layout.fragment_list_skill2, parent,false);
        return new ViewHolderSkillList(view);
    }

    @Override
    public void onBindViewHolder( ViewHolderSkillList holder, int position) {

        String model = models.get(position);

        holder.setModel(model);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be built before any data exists.
        return models != null ? models.size() : 0 ;
    }

    /**
     * Returns the live list, not a copy, so a caller that changes it must notify the adapter
     * before the rows reflect it.
     */
    public List<String> getModels() {
        return models;
    }

   /**
    * The position must be within 0 to size-1, or remove throws; notifyDataSetChanged redraws every
    * row rather than animating the single removal.
    */
   private void deleteSkill(int position) {
        models.remove(position);
        notifyDataSetChanged();
    }

}
