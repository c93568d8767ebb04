/*
 * Envelope for the professional's match list. code is the status as text and data keeps the
 * matches in the order of the JSON array.
 */
package com.calvezo.parowaktu.model.professional.match;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the professional's match list answer.
 */
public class DataUserMatch {

    @Expose
    @SerializedName("code")
    private String code;

    @Expose
    @SerializedName("data")
    private List<UserMatch> data;

    public String getCode() {
        return code;
    }

    /**
     * Null if the data key is missing from the answer.
     */
    public List<UserMatch> getData() {
        return data;
    }
}
