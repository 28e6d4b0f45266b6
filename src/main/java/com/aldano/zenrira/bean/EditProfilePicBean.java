package com.aldano.zenrira.bean;

import java.io.Serializable;

/** Reply of the profile picture upload or delete (api_User_Profile_Pic): the code and the new picture URL. */
public class EditProfilePicBean implements Serializable {

    private String CODE;
    private String MESSAGE;
    private String profile_pic;

    public String getCODE() {
        return CODE;
    }

    public String getMESSAGE() {
        return MESSAGE;
    }

    public String getProfile_pic() {
        return profile_pic;
    }
}
