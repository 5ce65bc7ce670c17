/*
 * Read-only holder for one question. The fields have no setters, so values come only from JSON
 * deserialization. The Serializable marker lets the whole object travel inside an Intent extra.
 */
package com.soltebex.njglyyBoneSurgery_patient.question.model;

import java.io.Serializable;

/**
 * One row of the "quests" array of the my-questions response. Passed to the detail screen as a
 * Serializable extra.
 */
public class Question implements Serializable {

    private String id;
    private String name;
    private String avatar;
    private String title;
    private String content;
    /**
     * "yyyy-MM-dd HH:mm:ss".
     */
    private String create_time;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }
}
