/*
 * Binds UserMatch items into RecyclerView rows inflated from fragment_list_match through
 * ViewHolderMatchList. Tapping a row opens DetailJobCardActivity with the item's vacancy id and
 * isHidePhoneMail set to true. The list can be swapped through updateModel, and a null list shows
 * no rows.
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
import com.calvezo.parowaktu.model.professional.match.UserMatch;
import com.calvezo.parowaktu.pro.DetailJobCardActivity;
import com.calvezo.parowaktu.viewholder.ViewHolderMatchList;

import java.util.List;

public class AdapterUserMatch extends RecyclerView.Adapter<ViewHolderMatchList> {
    private Context mContext;
    private List<UserMatch> models;

    public AdapterUserMatch(Context mContext, List<UserMatch> models) {
        this.mContext = mContext;
        this.models = models;

    }

    @NonNull
    @Override
    public ViewHolderMatchList onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
               .inflate(R.layout.fragment_list_match, parent,false);
        return new ViewHolderMatchList(view);
    }

    @Override
    public void onBindViewHolder( ViewHolderMatchList holder, int position) {

        // Final so the click listener keeps the item bound at this position rather than reading
        // the list again when clicked.
        final UserMatch model = models.get(position);

        holder.setModel(model);

        holder.matchItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(mContext, DetailJobCardActivity.class);
                intent.putExtra("idJob", model.getVacancyId());
                intent.putExtra("isHidePhoneMail",true);
                mContext.startActivity(intent);

            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        return models != null ? models.size() : 0 ;
    }

    /**
     * Returns an empty string only when the list is null; when there is a list, the position must
     * be in range or get throws.
     */
    public String getVacancyId(int position){
        if(models != null){
            return models.get(position).getVacancyId();
        }

        return "";
    }

    /**
     * Replaces the list reference rather than copying into it, then redraws every row; passing
     * null empties the view.
     */
    public void updateModel(List<UserMatch> model){
        this.models = model;
        notifyDataSetChanged();
    }
}
