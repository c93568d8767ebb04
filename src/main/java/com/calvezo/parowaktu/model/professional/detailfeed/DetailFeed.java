/*
 * Read-only detail of one vacancy together with its company's data. Gson fills every field as a
 * String, so salaries, dates and contact data reach the caller unparsed and unchecked, and any
 * missing key leaves its field null.
 */
package com.calvezo.parowaktu.model.professional.detailfeed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one vacancy with its company, as the professional reads it.
 */
public class DetailFeed {

    @Expose
    @SerializedName("company_name")
    private String companyName;

    @Expose
    @SerializedName("position_name")
    private String positionName;

    @Expose
    @SerializedName("category")
    private String category;

    /**
     * Field and key keep the spelling requirment. The SerializedName value must match the server
     * key exactly, or the field stays null.
     */
    @Expose
    @SerializedName("requirment")
    private String requirment;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("additional")
    private String additional;

    /**
     * Salary bounds are text. Long.parseLong("5000000") works, but an empty or null value throws
     * NumberFormatException, so check the value before parsing it.
     */
    @Expose
    @SerializedName("salary_min")
    private String salaryMin;

    @Expose
    @SerializedName("salary_max")
    private String salaryMax;

    @Expose
    @SerializedName("address")
    private String address;

    /**
     * This comes under the key city, unlike the city_id used by the profile models, so it is not
     * necessarily an id.
     */
    @Expose
    @SerializedName("city")
    private String city;

    @Expose
    @SerializedName("phone")
    private String phone;

    /**
     * E-mail, phone and site are passed through unchecked, and any of them may be null.
     */
    @Expose
    @SerializedName("company_email")
    private String companyEmail;

    @Expose
    @SerializedName("site")
    private String site;

    /**
     * The date keeps the server's format, unparsed.
     */
    @Expose
    @SerializedName("date_added")
    private String dateAdded;

    @Expose
    @SerializedName("image")
    private String image;

    public String getCompanyName() {
        return companyName;
    }

    public String getPositionName() {
        return positionName;
    }

    public String getCategory() {
        return category;
    }

    public String getRequirment() {
        return requirment;
    }

    public String getDescription() {
        return description;
    }

    public String getAdditional() {
        return additional;
    }

    public String getSalaryMin() {
        return salaryMin;
    }

    public String getSalaryMax() {
        return salaryMax;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getPhone() {
        return phone;
    }

    public String getCompanyEmail() {
        return companyEmail;
    }

    public String getSite() {
        return site;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public String getImage() {
        return image;
    }
}
