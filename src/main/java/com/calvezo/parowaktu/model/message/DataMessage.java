package com.calvezo.parowaktu.model.message;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of a message list answer: the conversations, or the messages of one conversation.
 */
public class DataMessage {

    @Expose
    @SerializedName("code")
    private String code;

    @Expose
    @SerializedName("data")
    private List<Message> data;

    public String getCode() {
        return code;
    }

    public List<Message> getData() {
        return data;
    }
}
