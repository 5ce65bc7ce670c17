/*
 * Read-only holder for one doctor entry, filled only by JSON deserialization. id is the server id,
 * not the chat id itself.
 */
package com.soltebex.njglyyBoneSurgery_patient.user.model;

/**
 * One row of the "doctors" array of the user query response. The chat id is "txby_" + id.
 */
public class MyDoctor {

    private String id;
    private String name;
    private String title;
    private String avatar;

    public String getId() {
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
