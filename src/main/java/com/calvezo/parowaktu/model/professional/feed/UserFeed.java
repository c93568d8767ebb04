/*
 * One vacancy card model. Gson fills it from the feed, while the setters let a screen build one by
 * hand for a preview. vacancyId has no setter, so a card built by hand keeps it null.
 */
package com.calvezo.parowaktu.model.professional.feed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one vacancy card in the professional feed; the vacancy screens also fill one
 * for the preview.
 */
public class UserFeed {

    @Expose
    @SerializedName("vacancy_id")
    private String vacancyId;

    @Expose
    @SerializedName("company_name")
    private String companyName;

    @Expose
    @SerializedName("position_name")
    private String positionName;

    @Expose
    @SerializedName("category")
    private String category;

    @Expose
    @SerializedName("city")
    private String city;

    /**
     * The salary bounds are text. The setters store any value as given, with no trimming or
     * numeric check, so a card built by hand can hold an empty string.
     */
    @Expose
    @SerializedName("salary_min")
    private String salaryMin;

    @Expose
    @SerializedName("salary_max")
    private String salaryMax;

    @Expose
    @SerializedName("description")
    private String description;

    /**
     * Background color as text; no format is checked here.
     */
    @Expose
    @SerializedName("bg_color")
    private String bgColor;

    @Expose
    @SerializedName("image")
    private String image;

    /**
     * The only field without a setter. Feed items get it from the JSON.
     */
    public String getVacancyId() {
        return vacancyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    /**
     * Like every setter here, this overwrites the field directly; passing null clears it.
     */
    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getPositionName() {
        return positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getSalaryMin() {
        return salaryMin;
    }

    public void setSalaryMin(String salaryMin) {
        this.salaryMin = salaryMin;
    }

    public String getSalaryMax() {
        return salaryMax;
    }

    public void setSalaryMax(String salaryMax) {
        this.salaryMax = salaryMax;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
