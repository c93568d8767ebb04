package com.calvezo.parowaktu.model.message;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the answer to a sent message; data is the id of the conversation.
 */
public class MessageResponse {

    @Expose
    @SerializedName("code")
    private String code;

    @Expose
    @SerializedName("data")
    private String data;

    public String getCode() {
        return code;
    }

    public String getData() {
        return data;
    }
}
