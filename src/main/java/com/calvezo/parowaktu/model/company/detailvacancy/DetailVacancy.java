/*
 * Holds one vacancy as Gson parses it. Ids, salaries and colour are all kept as the strings the
 * JSON gives. There are only getters, so the object cannot change after parsing.
 */
package com.calvezo.parowaktu.model.company.detailvacancy;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one vacancy as the company edits it.
 */
public class DetailVacancy {

    @Expose
    @SerializedName("vacancy_id")
    private String vacancyId;

    /**
     * The serialized names "spesialization_id" and "requirment" must stay spelled exactly as the
     * JSON keys. Changing them would leave these fields null without any error.
     */
    @Expose
    @SerializedName("spesialization_id")
    private String spesializationId;

    @Expose
    @SerializedName("position_name")
    private String positionName;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("requirment")
    private String requirment;

    @Expose
    @SerializedName("location_id")
    private String locationId;

    /**
     * salary_min and salary_max are strings; comparing or summing them needs parsing first, and
     * either may be null when absent.
     */
    @Expose
    @SerializedName("salary_min")
    private String salaryMin;

    @Expose
    @SerializedName("salary_max")
    private String salaryMax;

    @Expose
    @SerializedName("category")
    private String category;

    /**
     * The background colour is stored as the raw string; nothing here checks its format.
     */
    @Expose
    @SerializedName("bg_color")
    private String bgColor;

    @Expose
    @SerializedName("additional")
    private String additional;

    public String getVacancyId() {
        return vacancyId;
    }

    public String getSpesializationId() {
        return spesializationId;
    }

    public String getPositionName() {
        return positionName;
    }

    public String getDescription() {
        return description;
    }

    public String getRequirment() {
        return requirment;
    }

    public String getLocationId() {
        return locationId;
    }

    public String getSalaryMin() {
        return salaryMin;
    }

    public String getSalaryMax() {
        return salaryMax;
    }

    public String getCategory() {
        return category;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getAdditional() {
        return additional;
    }
}
