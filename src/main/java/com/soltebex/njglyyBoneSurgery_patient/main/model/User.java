/*
 * Session user model. It is read only, except for avatar: setAvatar lets the stored user take a
 * new profile picture without logging in again.
 */
package com.soltebex.njglyyBoneSurgery_patient.main.model;

/**
 * The logged-in user: the "user" object of the login response, kept as JSON by UserPrefs.
 */
public class User {

    private String uid;
    private String name;
    /**
     * "0" is shown as 女, any other value as 男.
     */
    private String gender;
    /**
     * Age and birthday are kept as the strings the server sent; no date or number parsing is done
     * here.
     */
    private String age;
    private String birthday;
    private String card_number;
    private String phone;
    private String avatar;

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getGender() {
        return gender;
    }

    public String getAge() {
        return age;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCard_number() {
        return card_number;
    }

    public String getPhone() {
        return phone;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
