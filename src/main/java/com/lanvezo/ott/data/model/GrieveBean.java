package com.lanvezo.ott.data.model;

/**
 * The "Grieve" object of the settings JSON. The field follows the name the settings model
 * (HomeSettingModel.GrieveModel) reads: "enable".
 */
public class GrieveBean {
    public String grieveImage;
    public boolean enable;

    public String getGrieveImage() {
        return grieveImage;
    }

    public boolean isEnabled() {
        return enable;
    }
}
