/*
 * One specialization option. Unlike most models here, it has setters for id, name and isActived,
 * so entries can also be built or changed in code, while isDeleted can only be read.
 */
package com.calvezo.parowaktu.model.specialization;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one specialization; is_actived and is_deleted are "1" or "0".
 */
public class Specialization {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("name")
    private String name;

    /**
     * A flag compared as text: "1".equals(getIsActived()) handles null, while
     * getIsActived().equals("1") throws when the key was missing.
     */
    @Expose
    @SerializedName("is_actived")
    private String isActived;

    @Expose
    @SerializedName("is_deleted")
    private String isDeleted;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIsActived() {
        return isActived;
    }

    public void setIsActived(String isActived) {
        this.isActived = isActived;
    }

    public String getIsDeleted() {
        return isDeleted;
    }
}
