/*
 * Holds one applicant card of the company feed as Gson reads it. Every field is a String mapped by
 * @SerializedName, so a missing key gives null.
 */
package com.calvezo.parowaktu.model.company.feed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one applicant card in the company feed; experience is the last position held.
 */
public class CompanyFeed {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("fullname")
    private String fullname;

    @Expose
    @SerializedName("gender")
    private String gender;

    @Expose
    @SerializedName("salary")
    private String salary;

    /**
     * experience is a single string, not a list, so a card carries one experience value only.
     */
    @Expose
    @SerializedName("experience")
    private String experience;

    @Expose
    @SerializedName("about")
    private String about;

    @Expose
    @SerializedName("image")
    private String image;

    public String getId() {
        return id;
    }

    public String getFullname() {
        return fullname;
    }

    public String getGender() {
        return gender;
    }

    public String getSalary() {
        return salary;
    }

    public String getExperience() {
        return experience;
    }

    public String getAbout() {
        return about;
    }

    public String getImage() {
        return image;
    }
}
