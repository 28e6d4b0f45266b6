/*
 * Holds one custom question, with its text, order, input type, mandatory flag, answer keywords and
 * selected answer, plus sub_questions of the same type that form a tree. Identity depends only on
 * id and customQuestionLevel. Only customQuestionLevel and selected_answer have setters; the other
 * fields have no writer in this class.
 */
package com.aldano.component.basiclib.bean;

import java.io.Serializable;
import java.util.List;

public class AldanoCustomQuestionBean implements Serializable {
    private String question_text;
    private String question_order;
    private String selected_answer;
    private String id;
    private String mandatory;
    private String input_type;
    private String parent_answer_trigger;
    private List<String> answer_keyword;
    private int customQuestionLevel;
    private List<AldanoCustomQuestionBean> sub_questions;

    /**
     * Compares only level and id. Two questions with the same id at the same level are equal even
     * if their text or answers differ, the same id at levels 1 and 2 is not equal, and two null
     * ids at equal levels are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AldanoCustomQuestionBean that = (AldanoCustomQuestionBean) o;
        return customQuestionLevel == that.customQuestionLevel && (id != null ? id.equals(that.id) : that.id == null);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals. For example, level 2 with a null id gives 31 * 2 + 0
        // = 62.
        int result = customQuestionLevel;
        result = 31 * result + (id != null ? id.hashCode() : 0);
        return result;
    }

    public String getQuestion_text() {
        return question_text;
    }

    public String getQuestion_order() {
        return question_order;
    }

    public String getSelected_answer() {
        return selected_answer;
    }

    public String getId() {
        return id;
    }

    public String getMandatory() {
        return mandatory;
    }

    public String getInput_type() {
        return input_type;
    }

    public String getParent_answer_trigger() {
        return parent_answer_trigger;
    }

    public List<String> getAnswer_keyword() {
        return answer_keyword;
    }

    public int getCustomQuestionLevel() {
        return customQuestionLevel;
    }

    /**
     * Changing the level changes equals and hashCode, so doing it while the object is in a HashSet
     * or used as a HashMap key leaves it unfindable.
     */
    public void setCustomQuestionLevel(int customQuestionLevel) {
        this.customQuestionLevel = customQuestionLevel;
    }

    public List<AldanoCustomQuestionBean> getSub_questions() {
        return sub_questions;
    }

    public void setSelected_answer(String selected_answer) {
        this.selected_answer = selected_answer;
    }
}
