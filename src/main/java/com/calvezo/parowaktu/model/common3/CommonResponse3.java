package com.calvezo.parowaktu.model.common3;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the answer to a like, telling whether it made a match.
 */
public class CommonResponse3 {

    @Expose
    @SerializedName("code")
    private String code;

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("data")
    private Data data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    /**
     * Data of a like answer.
     */
    public static class Data {

        @Expose
        @SerializedName("is_match")
        private boolean isMatch;

        public boolean getIsMatch() {
            return isMatch;
        }
    }
}
