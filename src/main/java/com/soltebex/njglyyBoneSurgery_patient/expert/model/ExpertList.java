/*
 * Read-only list row for one expert. The screens show name, title and avatar.
 */
package com.soltebex.njglyyBoneSurgery_patient.expert.model;

/**
 * One row of the "experts" array of the expert list response.
 */
public class ExpertList {

    /**
     * Number that identifies the expert; defaults to 0 when the response lacks it.
     */
    private int id;
    private String name;
    private String title;
    private String avatar;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getAvatar() {
        return avatar;
    }
}
