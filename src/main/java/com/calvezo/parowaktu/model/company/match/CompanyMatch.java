/*
 * Holds one matched professional as Gson reads it from the company's match list. Every field is a
 * String and stays null when its key is missing from the JSON.
 */
package com.calvezo.parowaktu.model.company.match;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one match in the company's match list.
 */
public class CompanyMatch {

    /**
     * The account key arrives as text, so it compares with equals and not as a number.
     */
    @Expose
    @SerializedName("user_account_id")
    private String userAccountId;

    @Expose
    @SerializedName("fullname")
    private String fullname;

    @Expose
    @SerializedName("position_name")
    private String positionName;

    /**
     * The date keeps the server's own format; nothing here parses it.
     */
    @Expose
    @SerializedName("date_added")
    private String dateAdded;

    @Expose
    @SerializedName("image")
    private String image;

    public String getUserAccountId() {
        return userAccountId;
    }

    public String getFullname() {
        return fullname;
    }

    public String getPositionName() {
        return positionName;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public String getImage() {
        return image;
    }
}
