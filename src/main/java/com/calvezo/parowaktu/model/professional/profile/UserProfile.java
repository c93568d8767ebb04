/*
 * The professional's profile as read from the profile answer, with getters only. Gson fills every
 * field as a String, ids and the salary included, and leaves a field null when its key is absent.
 * Whatever this object is serialized into carries exactly these exposed fields.
 */
package com.calvezo.parowaktu.model.professional.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the professional's own profile, also cached by JsonCache.
 */
public class UserProfile {

    @Expose
    @SerializedName("fullname")
    private String fullname;

    /**
     * Gender as text; no fixed set of values is checked here.
     */
    @Expose
    @SerializedName("gender")
    private String gender;

    /**
     * The value of dob as sent, in the server's format and unparsed.
     */
    @Expose
    @SerializedName("dob")
    private String dob;

    @Expose
    @SerializedName("address")
    private String address;

    /**
     * City as an id, not a name.
     */
    @Expose
    @SerializedName("city_id")
    private String cityId;

    /**
     * Keywords arrive as one string, and any splitting is up to the caller.
     */
    @Expose
    @SerializedName("key_word")
    private String keyWord;

    @Expose
    @SerializedName("email")
    private String email;

    @Expose
    @SerializedName("password")
    private String password;

    @Expose
    @SerializedName("phone")
    private String phone;

    /**
     * The salary is text, for example "5000000", so parse it before doing any arithmetic.
     */
    @Expose
    @SerializedName("salary")
    private String salary;

    @Expose
    @SerializedName("about")
    private String about;

    @Expose
    @SerializedName("spesialization_id")
    private String spesializationId;

    /**
     * skills and language_skills are single strings, not lists, so a JSON array under either key
     * would make Gson throw a JsonSyntaxException.
     */
    @Expose
    @SerializedName("skills")
    private String skills;

    @Expose
    @SerializedName("language_skills")
    private String languageSkills;

    /**
     * Document reference as text, or null when there is none.
     */
    @Expose
    @SerializedName("document")
    private String document;

    @Expose
    @SerializedName("image")
    private String image;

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

    public String getCityId() {
        return cityId;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getPhone() {
        return phone;
    }

    public String getSalary() {
        return salary;
    }

    public String getAbout() {
        return about;
    }

    public String getSpesializationId() {
        return spesializationId;
    }

    public String getSkills() {
        return skills;
    }

    public String getLanguageSkills() {
        return languageSkills;
    }

    public String getDocument() {
        return document;
    }

    public String getImage() {
        return image;
    }
}
