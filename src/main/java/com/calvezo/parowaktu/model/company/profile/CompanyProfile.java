/*
 * Read-only company profile that Gson fills from the data object of a profile answer. There are no
 * setters, so an instance only takes values through deserialization, and each missing key leaves
 * its field null.
 */
package com.calvezo.parowaktu.model.company.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a company profile.
 */
public class CompanyProfile {

    @Expose
    @SerializedName("name")
    private String name;

    /**
     * The city is held as an id, not a name, so turning it into a label is up to the caller.
     */
    @Expose
    @SerializedName("city_id")
    private String cityId;

    @Expose
    @SerializedName("address")
    private String address;

    @Expose
    @SerializedName("postal_code")
    private String postalCode;

    @Expose
    @SerializedName("phone")
    private String phone;

    @Expose
    @SerializedName("site")
    private String site;

    @Expose
    @SerializedName("about")
    private String about;

    /**
     * Image reference as text, or null when the key is absent.
     */
    @Expose
    @SerializedName("image")
    private String image;

    /**
     * The spelling follows the JSON key spesialization_id. The Java field can be renamed freely,
     * but changing the SerializedName value leaves the field null.
     */
    @Expose
    @SerializedName("spesialization_id")
    private String spesializationId;

    public String getName() {
        return name;
    }

    public String getCityId() {
        return cityId;
    }

    public String getAddress() {
        return address;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getPhone() {
        return phone;
    }

    public String getSite() {
        return site;
    }

    public String getAbout() {
        return about;
    }

    public String getImage() {
        return image;
    }

    public String getSpesializationId() {
        return spesializationId;
    }
}
