/*
 * Lists education entries in a RecyclerView. The viewholder renders each entry and is told through
 * isCompany whether a company is viewing. For the professional who owns the resume, edit stores
 * the entry in the static Constanta.TEMP_EDUCATION and opens ResumeEditEducationActivity. Delete
 * asks for confirmation and then calls back into the ResumeEducationActivity given to
 * setResumeEducationActivityCallback, which has to be set before any delete is confirmed.
 */
package com.calvezo.parowaktu.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvezo.parowaktu.R;
import com.calvezo.parowaktu.model.education.Education;
import com.calvezo.parowaktu.pro.ResumeEditEducationActivity;
import com.calvezo.parowaktu.pro.ResumeEducationActivity;
import com.calvezo.parowaktu.utility.Constanta;
import com.calvezo.parowaktu.viewholder.ViewHolderEducationList;

import java.util.List;

public class AdapterEducationList extends RecyclerView.Adapter<ViewHolderEducationList> {

    /**
     * When true, rows are read-only: no edit or delete listeners are attached to them.
     */
    private boolean isCompany = false;
    private Context mContext;
    private List<Education> models;
    /**
     * Target for delete callbacks; it stays null until setResumeEducationActivityCallback is
     * called.
     */
    private ResumeEducationActivity resumeEducationActivity;

    public AdapterEducationList(Context mContext, List<Education> models, boolean isCompany) {
        this.mContext = mContext;
        this.models = models;
        this.isCompany = isCompany;
    }

    @Override
    public ViewHolderEducationList onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_list_education, parent, false);
        return new ViewHolderEducationList(view);
    }

    @Override
    public void onBindViewHolder(ViewHolderEducationList holder, int position) {
        final Education model = models.get(position);
        holder.setModel(model, isCompany);

        // Listeners are attached on every bind, so a recycled holder acts on the model it now
        // shows.
        if (!isCompany) {
            holder.iconEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands the entry to the edit screen through shared static state rather than
                    // intent extras.
                    Constanta.TEMP_EDUCATION = model;

                    Intent intent = new Intent(mContext, ResumeEditEducationActivity.class);
                    mContext.startActivity(intent);
                }
            });

            holder.iconDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    // The dialog cannot be dismissed with back or an outside touch. Only Yes
                    // deletes; No just closes it.
                    builder.setMessage(mContext.getResources().getString(R.string.label_confirm_delete_education))
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    deleteEducation(model.getId());
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int i) {
                                    dialog.cancel();
                                }
                            });

                    AlertDialog alert = builder.create();
                    alert.show();

                    // The buttons are fetched after show, once the dialog has created them, and
                    // their text is set to black.
                    alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                    alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                }
            });
        }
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
        // A null list counts as zero rows.
        return 0;
    }

    public void setResumeEducationActivityCallback(ResumeEducationActivity resumeEducationActivity) {
        this.resumeEducationActivity = resumeEducationActivity;
    }

    private void deleteEducation(String id) {
        // Passes the delete by id to the activity, which carries out the removal. If no callback
        // was set, this throws NullPointerException.
        resumeEducationActivity.deleteEducation(id);
    }
}
