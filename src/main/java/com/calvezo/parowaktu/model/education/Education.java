/*
 * One education record filled by Gson, with every value, dates and flags included, kept as an
 * unparsed String.
 */
package com.calvezo.parowaktu.model.education;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one education entry; present is "1" while still studying.
 */
public class Education {

    /**
     * The entry's id as text.
     */
    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("institute")
    private String institute;

    @Expose
    @SerializedName("study")
    private String study;

    /**
     * Start and end keep the server's date format. Comparing them as strings only orders them
     * correctly if that format puts the year first.
     */
    @Expose
    @SerializedName("start")
    private String start;

    @Expose
    @SerializedName("end")
    private String end;

    /**
     * A flag compared as text: "1".equals(getPresent()) also copes with a missing key, which would
     * leave the field null.
     */
    @Expose
    @SerializedName("present")
    private String present;

    /**
     * Level is free text; no set of allowed values is checked here.
     */
    @Expose
    @SerializedName("level")
    private String level;

    public String getId() {
        return id;
    }

    public String getInstitute() {
        return institute;
    }

    public String getStudy() {
        return study;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public String getPresent() {
        return present;
    }

    public String getLevel() {
        return level;
    }
}
