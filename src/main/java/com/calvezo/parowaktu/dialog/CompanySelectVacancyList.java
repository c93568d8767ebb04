/*
 * Shows a full-screen list of the company's vacancies, read from SessionManager, and returns the
 * user's choice to the target fragment. The dialog passes itself to AdapterVacancyList2, which
 * calls setSelectedVacancy when a row is tapped. The dialog then forwards the vacancy and its
 * index to the target's SelectedVacancy callback and closes. The add-new-job row instead calls the
 * target's AddNewVacancy callback and closes. The target fragment therefore has to be set before
 * showing and has to implement both interfaces, or the casts throw.
 */
package com.calvezo.parowaktu.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.calvezo.parowaktu.R;
import com.calvezo.parowaktu.adapter.AdapterVacancyList2;
import com.calvezo.parowaktu.model.company.vacancy.Vacancy;
import com.calvezo.parowaktu.utility.SessionManager;

import java.util.ArrayList;
import java.util.List;

public class CompanySelectVacancyList extends DialogFragment {

    /**
     * Holds this dialog, handed to the adapter as the receiver of row taps.
     */
    private CompanySelectVacancyList companySelectVacancyList;
    /**
     * Replaced in onCreateView by the list stored in the session.
     */
    private List<Vacancy> vacancies = new ArrayList<>();
    private RecyclerView recyclerView;
    private AdapterVacancyList2 adapterVacancyList;

    public CompanySelectVacancyList(){
        this.companySelectVacancyList = this;
    }

    private LinearLayout addNewJob;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_company_select_vacancy_list, container, false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Stretches the window to full width and height, since a dialog window otherwise wraps its
        // content.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);

        addNewJob = view.findViewById(R.id.addNewJob);
        addNewJob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((CompanySelectVacancyList.AddNewVacancy) getTargetFragment()).addNewVacancy();
                // The target's addNewVacancy runs before the dialog closes.
                getDialog().dismiss();
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView = view.findViewById(R.id.listVacancySmallRecyclerView);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        // Keeps up to 50 rows that have scrolled off screen bound, so scrolling back does not
        // rebind them.
        recyclerView.setItemViewCacheSize(50);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        vacancies = SessionManager.getVacancyList(getContext());
        // With an empty list no adapter is attached and no rows appear, leaving add-new-job as the
        // only action.
        if (vacancies.size() > 0) {
            adapterVacancyList = new AdapterVacancyList2(getContext(), vacancies, companySelectVacancyList);
            adapterVacancyList.notifyDataSetChanged();

            recyclerView.setAdapter(adapterVacancyList);
        }


        return view;
    }

    /**
     * The adapter calls this when a row is tapped, and position is that row's index. The target
     * fragment must implement SelectedVacancy, or the cast throws.
     */
    public void setSelectedVacancy(final Vacancy vacancy, final int position){
        ((CompanySelectVacancyList.SelectedVacancy) getTargetFragment()).selectedVacancy(vacancy,position);
        // Closing happens after the target has received the choice.
        getDialog().dismiss();
    }

    /**
     * Implemented by the target fragment to receive the chosen vacancy and the index of its row in
     * the list.
     */
    public  interface SelectedVacancy {
        void selectedVacancy(Vacancy vacancy, int position);
    }

    /**
     * Implemented by the target fragment for the add-new-job row; the dialog closes right after
     * calling it.
     */
    public interface AddNewVacancy {
        void addNewVacancy();
    }
}
