/*
 * One match as Gson reads it from the professional's match list. Every field is a String and stays
 * null when its key is missing.
 */
package com.calvezo.parowaktu.model.professional.match;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one match in the professional's match list; name is the company name.
 */
public class UserMatch {

    /**
     * The vacancy id as text; it compares with equals and not as a number.
     */
    @Expose
    @SerializedName("vacancy_id")
    private String vacancyId;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("position_name")
    private String positionName;

    /**
     * The date keeps the server's format, unparsed.
     */
    @Expose
    @SerializedName("date_added")
    private String dateAdded;

    @Expose
    @SerializedName("image")
    private String image;

    public String getVacancyId() {
        return vacancyId;
    }

    public String getName() {
        return name;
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
