/*
 * Lists Vacancy items in a compact layout, fragment_list_vacancy_small, for selection through
 * CompanySelectVacancyList. A tapped row starts no activity. Instead it reports its Vacancy and
 * position to that object through setSelectedVacancy, so the adapter must be given a non-null
 * CompanySelectVacancyList.
 */
package com.calvezo.parowaktu.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvezo.parowaktu.R;
import com.calvezo.parowaktu.dialog.CompanySelectVacancyList;
import com.calvezo.parowaktu.model.company.vacancy.Vacancy;
import com.calvezo.parowaktu.viewholder.ViewHolderVacancyList2;

import java.util.List;

public class AdapterVacancyList2 extends RecyclerView.Adapter<ViewHolderVacancyList2> {
    private Context mContext;
    private List<Vacancy> models;
    /**
     * Target for row taps; every click is forwarded to it.
     */
    private CompanySelectVacancyList companySelectVacancyList;

    public AdapterVacancyList2(Context mContext, List<Vacancy> models,CompanySelectVacancyList companySelectVacancyList) {
        this.mContext = mContext;
        this.models = models;
        this.companySelectVacancyList = companySelectVacancyList;

    }

    @NonNull
    @Override
    public ViewHolderVacancyList2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
               .inflate(R.layout.fragment_list_vacancy_small, parent,false);
        return new ViewHolderVacancyList2(view);
    }

    @Override
    public void onBindViewHolder( ViewHolderVacancyList2 holder, final int position) {

        final Vacancy model = models.get(position);

        holder.setModel(model);

        holder.vacancyItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               companySelectVacancyList.setSelectedVacancy(model,position);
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
     * Returns an empty string only when the list is null; otherwise the position must be a valid
     * index.
     */
    public String getVacancyId(int position){
        if(models != null){
            return models.get(position).getVacancyId();
        }

        return "";
    }
}
