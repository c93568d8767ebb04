/*
 * Privacy policy answer whose nested Data class mirrors the JSON shape of code plus a data object
 * holding a description.
 */
package com.calvezo.parowaktu.model.privacypolicy;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the privacy policy page answer.
 */
public class DataPrivacyPolicy {

    @Expose
    @SerializedName("code")
    private String code;

    @Expose
    @SerializedName("data")
    private Data data;

    public String getCode() {
        return code;
    }

    /**
     * Null when data is absent, so getData().getDescription() needs a null check first.
     */
    public Data getData() {
        return data;
    }

    /**
     * Data of a page answer.
     */
    public static class Data {

        @Expose
        @SerializedName("description")
        private String description;

        /**
         * Returns the text exactly as sent, or null when the key is missing.
         */
        public String getDescription() {
            return description;
        }
    }
}
