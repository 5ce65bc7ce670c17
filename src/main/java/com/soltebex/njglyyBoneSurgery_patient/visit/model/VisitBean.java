/*
 * Holds one follow-up visit from the visit query response. VisitActivity serializes it to JSON for
 * VisitDetailActivity, which parses it back, so every field here travels between the two screens
 * as a string.
 */
package com.soltebex.njglyyBoneSurgery_patient.visit.model;

public class VisitBean {

    /**
     * Sent as "id" to both the survey show and modify requests.
     */
    private String visit_id;
    private String type;
    /**
     * Displayed as the visit time and compared against today's date to decide expiry.
     */
    private String check_time;
    private String send_time;
    private String category;
    private String survey_id;
    /**
     * "0", "1" and "5" select button sets in VisitDetailActivity.initVisit; any other value hides
     * both buttons.
     */
    private String isconfirmed;
    private String cancel;
    private String score;
    /**
     * Shown in the detail screen's doctor name view.
     */
    private String user_name;

    public String getVisit_id() {
        return visit_id;
    }

    public void setVisit_id(String visit_id) {
        this.visit_id = visit_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCheck_time() {
        return check_time;
    }

    public void setCheck_time(String check_time) {
        this.check_time = check_time;
    }

    public String getSend_time() {
        return send_time;
    }

    public void setSend_time(String send_time) {
        this.send_time = send_time;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSurvey_id() {
        return survey_id;
    }

    public void setSurvey_id(String survey_id) {
        this.survey_id = survey_id;
    }

    public String getIsconfirmed() {
        return isconfirmed;
    }

    public void setIsconfirmed(String isconfirmed) {
        this.isconfirmed = isconfirmed;
    }

    public String getCancel() {
        return cancel;
    }

    public void setCancel(String cancel) {
        this.cancel = cancel;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
