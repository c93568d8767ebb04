/*
 * Envelope for one company profile: code and message describe the outcome and data holds the
 * profile object.
 */
package com.calvezo.parowaktu.model.company.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a company profile answer.
 */
public class DataCompanyProfile {

    @Expose
    @SerializedName("code")
    private String code;

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("data")
    private CompanyProfile data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Null when the JSON carries no data object, so check code before reading it.
     */
    public CompanyProfile getData() {
        return data;
    }
}
