/*
 * One work experience record filled by Gson. Every value, dates and the present flag included,
 * stays an unparsed String.
 */
package com.calvezo.parowaktu.model.experience;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one work experience entry; present is "1" while still working there.
 */
public class Experience {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("company_name")
    private String companyName;

    @Expose
    @SerializedName("position")
    private String position;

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
     * Compare as text, for example "1".equals(getPresent()), which also handles a null left by a
     * missing key.
     */
    @Expose
    @SerializedName("present")
    private String present;

    /**
     * Free text passed through as sent, or null when absent.
     */
    @Expose
    @SerializedName("description")
    private String description;

    public String getId() {
        return id;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getPosition() {
        return position;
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

    public String getDescription() {
        return description;
    }
}
