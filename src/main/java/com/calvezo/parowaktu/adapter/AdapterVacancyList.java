/*
 * Shows Vacancy items in a RecyclerView, using rows from fragment_list_vacancy bound by
 * ViewHolderVacancyList. Tapping a row opens EditVacancyActivity with that vacancy's id under the
 * "vacancyId" extra. The list is set only in the constructor, and a null list shows no rows.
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
import com.calvezo.parowaktu.company.EditVacancyActivity;
import com.calvezo.parowaktu.model.company.vacancy.Vacancy;
import com.calvezo.parowaktu.viewholder.ViewHolderVacancyList;

import java.util.List;

public class AdapterVacancyList extends RecyclerView.Adapter<ViewHolderVacancyList> {
    private Context mContext;
    private List<Vacancy> models;

    public AdapterVacancyList(Context mContext, List<Vacancy> models) {
        this.mContext = mContext;
        this.models = models;

    }

    @NonNull
    @Override
    public ViewHolderVacancyList onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
               .inflate(R.layout.fragment_list_vacancy, parent,false);
        return new ViewHolderVacancyList(view);
    }

    @Override
    public void onBindViewHolder( ViewHolderVacancyList holder, int position) {

        // Final so each row's listener edits the vacancy it was bound with.
        final Vacancy model = models.get(position);

        holder.setModel(model);

        holder.vacancyItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The id is read when the row is clicked, not when it is bound, so changes made to
                // this Vacancy object after binding are picked up.
                String vacancyId = model.getVacancyId();

                Intent intent = new Intent(mContext, EditVacancyActivity.class);
                intent.putExtra("vacancyId", vacancyId);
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
     * Empty string when the list is null; otherwise the position must be a valid index or get
     * throws.
     */
    public String getVacancyId(int position){
        if(models != null){
            return models.get(position).getVacancyId();
        }

        return "";
    }
}
