/*
 * Holds one professional's profile as Gson reads it. Each JSON key maps to a String field through
 * @SerializedName and is read back through getters alone, so the object cannot change after
 * parsing. A key missing from the JSON leaves its getter returning null.
 */
package com.calvezo.parowaktu.model.company.detailfeed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a professional's profile as a company reads it.
 */
public class DetailFeedUserProfile {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("fullname")
    private String fullname;

    @Expose
    @SerializedName("gender")
    private String gender;

    /**
     * The date of birth stays the raw string from the JSON; nothing here parses it into a date.
     */
    @Expose
    @SerializedName("dob")
    private String dob;

    @Expose
    @SerializedName("address")
    private String address;

    @Expose
    @SerializedName("postal_code")
    private String postalCode;

    /**
     * Holds the city id as sent, not a city name; turning it into a name needs a lookup elsewhere.
     */
    @Expose
    @SerializedName("city_id")
    private String cityId;

    @Expose
    @SerializedName("email")
    private String email;

    @Expose
    @SerializedName("phone")
    private String phone;

    @Expose
    @SerializedName("about")
    private String about;

    @Expose
    @SerializedName("exp_position")
    private String expPosition;

    @Expose
    @SerializedName("skills")
    private String skills;

    @Expose
    @SerializedName("language_skills")
    private String languageSkills;

    /**
     * Salary is a string, so any numeric use must parse it first and be ready for null or
     * non-numeric text.
     */
    @Expose
    @SerializedName("salary")
    private String salary;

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

    public String getDob() {
        return dob;
    }

    public String getAddress() {
        return address;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getCityId() {
        return cityId;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getAbout() {
        return about;
    }

    public String getExpPosition() {
        return expPosition;
    }

    public String getSkills() {
        return skills;
    }

    public String getLanguageSkills() {
        return languageSkills;
    }

    public String getSalary() {
        return salary;
    }

    public String getImage() {
        return image;
    }
}
