/*
 * Holds the survey VisitDetailActivity reads from the visit show response: a survey with its
 * ordered questions, and each question with its options. The detail screen uses only the question
 * list, the first option's answer of one question, and the option contents of another.
 */
package com.soltebex.njglyyBoneSurgery_patient.visit.model;

import java.util.List;

public class Survey {
    private String date;
    private int id;
    /**
     * An int here, while VisitBean carries its own confirmation code as a String; the detail
     * screen's buttons follow the VisitBean value.
     */
    private int isconfirmed;
    private String title;
    /**
     * Order matters: showSurvey picks questions by list position and does not sort by show_order.
     */
    private List<QuestsBean> quests;

    public String getDate() {
        return date;
    }

    public int getId() {
        return id;
    }

    public int getIsconfirmed() {
        return isconfirmed;
    }

    public List<QuestsBean> getQuests() {
        return quests;
    }

    public String getTitle() {
        return title;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsconfirmed(int isconfirmed) {
        this.isconfirmed = isconfirmed;
    }

    public void setQuests(List<QuestsBean> quests) {
        this.quests = quests;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * One survey question with its list of options.
     */
    public static class QuestsBean {
        private int quest_id;
        private int show_order;
        private int type;
        private String title;
        private List<OptionsBean> options;

        public List<OptionsBean> getOptions() {
            return options;
        }

        public int getQuest_id() {
            return quest_id;
        }

        public int getShow_order() {
            return show_order;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public void setOptions(List<OptionsBean> options) {
            this.options = options;
        }

        public void setQuest_id(int quest_id) {
            this.quest_id = quest_id;
        }

        public void setShow_order(int show_order) {
            this.show_order = show_order;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * One option of a question. answer supplies the message text and content labels a tag in
         * the detail screen.
         */
        public static class OptionsBean {
            private String answer;
            private String content;
            private int option_id;

            public String getAnswer() {
                return answer;
            }

            public String getContent() {
                return content;
            }

            public int getOption_id() {
                return option_id;
            }

            public void setAnswer(String answer) {
                this.answer = answer;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setOption_id(int option_id) {
                this.option_id = option_id;
            }
        }
    }
}
