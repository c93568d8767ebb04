/*
 * Wraps the single-vacancy answer. The code and message are strings, and the vacancy sits in data,
 * which Gson leaves null when the key is absent.
 */
package com.calvezo.parowaktu.model.company.detailvacancy;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one vacancy answer.
 */
public class DataDetailVacancy {

    @Expose
    @SerializedName("code")
    private String code;

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("data")
    private DetailVacancy data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DetailVacancy getData() {
        return data;
    }
}
