/*
 * Envelope for the professional's profile: code and message describe the outcome and data holds
 * the profile object.
 */
package com.calvezo.parowaktu.model.professional.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the professional's own profile answer.
 */
public class DataUserProfile {

    @Expose
    @SerializedName("code")
    private String code;

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("data")
    private UserProfile data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Null when the JSON has no data object, so check code before reading it.
     */
    public UserProfile getData() {
        return data;
    }
}
