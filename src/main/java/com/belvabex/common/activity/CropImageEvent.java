package com.belvabex.common.activity;

/**
 * The image crop screen's result: the path of the cropped picture.
 */
public class CropImageEvent {
    private final String path;

    public CropImageEvent(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
