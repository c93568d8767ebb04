/*
 * Envelope for the work experience list. code is the status as text and data keeps the entries in
 * the order of the JSON array.
 */
package com.calvezo.parowaktu.model.experience;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of a professional's work experience list answer.
 */
public class DataExperience {

    @Expose
    @SerializedName("code")
    private String code;

    @Expose
    @SerializedName("data")
    private List<Experience> data;

    public String getCode() {
        return code;
    }

    /**
     * Null if the data key is missing from the answer.
     */
    public List<Experience> getData() {
        return data;
    }
}
