/*
 * Stand-in for the image picker library's Image (com.esafirm.imagepicker), which can't be had
 * here. How it behaves here: the picked picture as a local file, by its file name and path.
 */
package com.esafirm.imagepicker.model;

public class Image {

    private final String name;
    private final String path;

    public Image(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
