package com.calvezo.parowaktu.model.professional.feed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the vacancy feed answer for a professional.
 */
public class DataUserFeeds {

    @Expose
    @SerializedName("code")
    private String code;

    @Expose
    @SerializedName("data")
    private List<UserFeed> data;

    public String getCode() {
        return code;
    }

    public List<UserFeed> getData() {
        return data;
    }
}
