/*
 * Read-only holder for one reply in a question thread. Values arrive only through JSON
 * deserialization, and callers branch on getType to pick the side a row is drawn on.
 */
package com.soltebex.njglyyBoneSurgery_patient.question.model;

/**
 * One row of the "replies" array of the question show and reply responses. type 100 is the
 * patient's own reply (shown on the right); any other type is a doctor's reply.
 */
public class ReplyDetailsItem {

    /**
     * Defaults to 0 when never assigned, which the 100 rule treats as a doctor's reply.
     */
    private int type;
    private String name;
    private String avatar;
    private String content;
    /**
     * "yyyy-MM-dd HH:mm:ss".
     */
    private String create_time;

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }
}
