/*
 * Holds one city as parsed by Gson, with its province, using the JSON keys named in the
 * SerializedName annotations.
 */
package com.calvezo.parowaktu.model.city;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class City {

    /**
     * Expose matters only for a Gson instance that excludes fields without it; all four fields
     * carry it.
     */
    @Expose
    @SerializedName("city_id")
    private String cityId;

    @Expose
    @SerializedName("city_name")
    private String cityName;

    /**
     * The JSON key is spelled "provincy_id" and must match the server's key exactly, or this field
     * stays null after parsing.
     */
    @Expose
    @SerializedName("provincy_id")
    private String provincyId;

    @Expose
    @SerializedName("province_name")
    private String provinceName;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getProvincyId() {
        return provincyId;
    }

    public void setProvincyId(String provincyId) {
        this.provincyId = provincyId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }
}
