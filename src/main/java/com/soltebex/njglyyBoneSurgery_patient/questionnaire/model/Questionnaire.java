/*
 * Plain data holder for one questionnaire entry, with a getter and setter for each field and no
 * other logic. QuestionnairFragment builds a list of these from a JSON string through
 * GsonUtil.fromJson with a Gson TypeToken. Under Gson's default field mapping, each field name
 * matches its JSON key, so renaming a field changes which key fills it.
 */
package com.soltebex.njglyyBoneSurgery_patient.questionnaire.model;

public class Questionnaire {

    /**
     * Under Gson's reflective mapping, an int field absent from the JSON stays 0 and a String
     * field stays null.
     */
    private String avatar;
    private int cancel;
    /**
     * category, visit_id and isconfirmed are the three fields the fragment forwards, as strings,
     * to the detail screen when an item is tapped.
     */
    private int category;
    private String check_time;
    private int gender;
    private int isconfirmed;
    private String phone;
    private String reconfirmed_time;
    private int score;
    private String send_time;
    private int survey_id;
    private String type;
    private String user_name;
    private int visit_id;

    public String getAvatar() {
        return avatar;
    }

    public int getCancel() {
        return cancel;
    }

    public int getCategory() {
        return category;
    }

    public String getCheck_time() {
        return check_time;
    }

    public int getGender() {
        return gender;
    }

    public int getIsconfirmed() {
        return isconfirmed;
    }

    public String getPhone() {
        return phone;
    }

    public String getReconfirmed_time() {
        return reconfirmed_time;
    }

    public int getScore() {
        return score;
    }

    public String getSend_time() {
        return send_time;
    }

    public int getSurvey_id() {
        return survey_id;
    }

    public String getType() {
        return type;
    }

    public String getUser_name() {
        return user_name;
    }

    public int getVisit_id() {
        return visit_id;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCancel(int cancel) {
        this.cancel = cancel;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setCheck_time(String check_time) {
        this.check_time = check_time;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setIsconfirmed(int isconfirmed) {
        this.isconfirmed = isconfirmed;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setReconfirmed_time(String reconfirmed_time) {
        this.reconfirmed_time = reconfirmed_time;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setSend_time(String send_time) {
        this.send_time = send_time;
    }

    public void setSurvey_id(int survey_id) {
        this.survey_id = survey_id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setVisit_id(int visit_id) {
        this.visit_id = visit_id;
    }
}
