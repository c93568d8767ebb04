package com.calvezo.parowaktu.model.professional.detailfeed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one vacancy of the feed, with its company.
 */
public class DataDetailFeed {

    @Expose
    @SerializedName("code")
    private String code;

    @Expose
    @SerializedName("data")
    private DetailFeed data;

    public String getCode() {
        return code;
    }

    public DetailFeed getData() {
        return data;
    }
}
