/*
 * RecyclerView adapter for company match entries. Each row is inflated from the match layout, and
 * its holder renders the model itself. Tapping a row opens DetailApplicantCardActivity in
 * detail-only mode with phone and mail hidden. updateModel can replace the whole list, and a null
 * list counts as empty.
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
import com.calvezo.parowaktu.company.DetailApplicantCardActivity;
import com.calvezo.parowaktu.model.company.match.CompanyMatch;
import com.calvezo.parowaktu.viewholder.ViewHolderCompanyMatchList;

import java.util.List;

public class AdapterCompanyMatch extends RecyclerView.Adapter<ViewHolderCompanyMatchList> {

    private Context mContext;
    private List<CompanyMatch> models;

    public AdapterCompanyMatch(Context mContext, List<CompanyMatch> models) {
        this.mContext = mContext;
        this.models = models;
    }

    @Override
    public ViewHolderCompanyMatchList onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_list_company_match, parent, false);
        return new ViewHolderCompanyMatchList(view);
    }

    @Override
    public void onBindViewHolder(ViewHolderCompanyMatchList holder, int position) {
        // Declared final so the click listener captures this row's model. The listener is set on
        // every bind, so a recycled holder opens the entry it now shows.
        final CompanyMatch model = models.get(position);
        holder.setModel(model);

        holder.matchItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DetailApplicantCardActivity.class);
                intent.putExtra("idUser", model.getUserAccountId());
                intent.putExtra("viewType", "detailOnly");
                intent.putExtra("isHidePhoneMail", true);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        if (models != null) {
            return models.size();
        }
        // A null list yields zero rows, so onBindViewHolder is never called while no list is set.
        return 0;
    }

    public String getUserAccountId(int position) {
        if (models != null) {
            return models.get(position).getUserAccountId();
        }
        // Returns an empty string instead of failing when no list has been set.
        return "";
    }

    public void updateModel(List<CompanyMatch> models) {
        // Replaces the list reference and redraws every row, since no finer change notification is
        // sent.
        this.models = models;
        notifyDataSetChanged();
    }
}
