package com.calvezo.parowaktu.model.company.vacancy;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one vacancy in the company's vacancy list.
 */
public class Vacancy {

    @Expose
    @SerializedName("vacancy_id")
    private String vacancyId;

    @Expose
    @SerializedName("position_name")
    private String positionName;

    public String getVacancyId() {
        return vacancyId;
    }

    public String getPositionName() {
        return positionName;
    }
}
