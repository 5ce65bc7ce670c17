/*
 * Holds a push payload's type string, filled only by JSON parsing since nothing here sets it.
 */
package com.soltebex.njglyyBoneSurgery_patient.notify.model;

/**
 * A push's custom content, parsed from its JSON. type names the screen a tap opens: "2" visits,
 * "3" questionnaires, "23" health guide.
 */
public class MyNotify {

    private String type;

    public String getType() {
        return type;
    }
}
