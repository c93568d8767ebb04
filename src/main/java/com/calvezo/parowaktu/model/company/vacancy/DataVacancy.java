/*
 * Envelope for the company's vacancy list. code is the status as text and data keeps the vacancies
 * in array order.
 */
package com.calvezo.parowaktu.model.company.vacancy;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the company's vacancy list answer.
 */
public class DataVacancy {

    @Expose
    @SerializedName("code")
    private String code;

    @Expose
    @SerializedName("data")
    private List<Vacancy> data;

    public String getCode() {
        return code;
    }

    /**
     * Null if the data key is missing from the answer.
     */
    public List<Vacancy> getData() {
        return data;
    }
}
