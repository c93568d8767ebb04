package com.calvezo.parowaktu.model.setting;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the live chat number setting answer.
 */
public class DataLiveChatNumber {

    @Expose
    @SerializedName("code")
    private String code;

    @Expose
    @SerializedName("data")
    private Data data;

    public String getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    /**
     * Data of a setting answer; value is the phone number.
     */
    public static class Data {

        @Expose
        @SerializedName("value")
        private String value;

        public String getValue() {
            return value;
        }
    }
}
