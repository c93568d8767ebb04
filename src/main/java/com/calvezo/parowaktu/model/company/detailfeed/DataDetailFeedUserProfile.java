package com.calvezo.parowaktu.model.company.detailfeed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one professional's profile answer, as a company reads it.
 */
public class DataDetailFeedUserProfile {

    @Expose
    @SerializedName("code")
    private String code;

    @Expose
    @SerializedName("data")
    private DetailFeedUserProfile data;

    public String getCode() {
        return code;
    }

    public DetailFeedUserProfile getData() {
        return data;
    }
}
