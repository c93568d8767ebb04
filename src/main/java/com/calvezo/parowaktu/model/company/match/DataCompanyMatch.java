/*
 * Wraps the company's match list answer. code carries the status as text, and data keeps the
 * matches in the order of the JSON array.
 */
package com.calvezo.parowaktu.model.company.match;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the company's match list answer.
 */
public class DataCompanyMatch {

    @Expose
    @SerializedName("code")
    private String code;

    @Expose
    @SerializedName("data")
    private List<CompanyMatch> data;

    public String getCode() {
        return code;
    }

    /**
     * Returns null when the answer has no data key, so check it before iterating.
     */
    public List<CompanyMatch> getData() {
        return data;
    }
}
