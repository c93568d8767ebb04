package com.calvezo.parowaktu.model.company.feed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the applicant feed answer for one vacancy.
 */
public class DataCompanyFeeds {

    @Expose
    @SerializedName("code")
    private String code;

    @Expose
    @SerializedName("data")
    private List<CompanyFeed> data;

    public String getCode() {
        return code;
    }

    public List<CompanyFeed> getData() {
        return data;
    }
}
