/*
 * One message row as Gson reads it. The same shape serves single messages and conversation list
 * entries, so any field the answer omits is null. All values are Strings, and isRead is the only
 * field with a setter.
 */
package com.calvezo.parowaktu.model.message;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one message, or of a conversation in the conversation list; is_read is "1" or "0".
 */
public class Message {

    @Expose
    @SerializedName("id")
    private String id;

    /**
     * Sender and receiver ids are text, so String.equals decides matches and "7" differs from
     * "07".
     */
    @Expose
    @SerializedName("sender_id")
    private String senderId;

    @Expose
    @SerializedName("receiver_id")
    private String receiverId;

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("date_added")
    private String dateAdded;

    /**
     * The read flag as text; compare it with equals, never with ==.
     */
    @Expose
    @SerializedName("is_read")
    private String isRead;

    /**
     * Each of these four display fields is null when its key is absent from the JSON.
     */
    @Expose
    @SerializedName("user_account_name")
    private String userAccountName;

    @Expose
    @SerializedName("user_account_image")
    private String userAccountImage;

    @Expose
    @SerializedName("user_company_name")
    private String userCompanyName;

    @Expose
    @SerializedName("user_company_image")
    private String userCompanyImage;

    public String getId() {
        return id;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public String getMessage() {
        return message;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public String getIsRead() {
        return isRead;
    }

    /**
     * Changes only this object, for example setIsRead("1") after showing the row; nothing here
     * reports the change to the server.
     */
    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public String getUserAccountName() {
        return userAccountName;
    }

    public String getUserAccountImage() {
        return userAccountImage;
    }

    public String getUserCompanyName() {
        return userCompanyName;
    }

    public String getUserCompanyImage() {
        return userCompanyImage;
    }
}
