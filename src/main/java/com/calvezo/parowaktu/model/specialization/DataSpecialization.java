/*
 * Envelope for the specialization list. code and message describe the outcome, and data keeps the
 * options in the order of the JSON array.
 */
package com.calvezo.parowaktu.model.specialization;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the specialization list answer.
 */
public class DataSpecialization {

    @Expose
    @SerializedName("code")
    private String code;

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("data")
    private List<Specialization> data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Null if the data key is missing, so check it before filling a list or spinner from it.
     */
    public List<Specialization> getData() {
        return data;
    }
}
