/*
 * Envelope for the education list. code is the status as text and data keeps the entries in the
 * order of the JSON array.
 */
package com.calvezo.parowaktu.model.education;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of a professional's education list answer.
 */
public class DataEducation {

    @Expose
    @SerializedName("code")
    private String code;

    @Expose
    @SerializedName("data")
    private List<Education> data;

    public String getCode() {
        return code;
    }

    /**
     * Null if the data key is missing from the answer.
     */
    public List<Education> getData() {
        return data;
    }
}
