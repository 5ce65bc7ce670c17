/*
 * Read-only holder for one expert's detail. It has no setters and no constructor arguments, so
 * every field is filled from the parsed response, and a key missing there leaves its field null.
 */
package com.soltebex.njglyyBoneSurgery_patient.expert.model;

/**
 * The "expert" object of the expert show response. time holds the specialty text, content the
 * abstract; both may contain HTML.
 */
public class ExpertDetail {

    private String name;
    private String title;
    private String avatar;
    private String time;
    private String content;

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }
}
