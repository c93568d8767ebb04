/*
 * Holds the registration reply that Gson maps from the JSON keys token, is_already_registered and
 * is_completed, with a plain getter and setter per field. A key missing from the reply leaves
 * token null and either flag false.
 */
package com.calvezo.parowaktu.model.register;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Data {

    @SerializedName("token")
    @Expose
    private String token;

    @SerializedName("is_already_registered")
    @Expose
    private boolean is_already_registered;

    @SerializedName("is_completed")
    @Expose
    private boolean is_completed;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isIs_already_registered() {
        return is_already_registered;
    }

    public void setIs_already_registered(boolean is_already_registered) {
        this.is_already_registered = is_already_registered;
    }

    public boolean isIs_completed() {
        return is_completed;
    }

    public void setIs_completed(boolean is_completed) {
        this.is_completed = is_completed;
    }
}
