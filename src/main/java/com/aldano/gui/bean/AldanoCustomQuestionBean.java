/*
 * Describes one question of a custom form, which can hold nested sub-questions of the same type to
 * form a tree. Only the level and the chosen answer have setters, so text, type, order and
 * sub-questions can't be changed through this class's methods.
 */
package com.aldano.gui.bean;

import java.io.Serializable;
import java.util.List;

public class AldanoCustomQuestionBean implements Serializable {
    private String id;
    private String question_text;
    private String mandatory;
    private String input_type;
    private List<String> answer_keyword;
    private String question_order;
    private List<AldanoCustomQuestionBean> sub_questions;
    private String parent_answer_trigger;
    private int customQuestionLevel;//detail字段，标识层级关系
    private String selected_answer;

    public int getCustomQuestionLevel() {
        return customQuestionLevel;
    }

    public void setCustomQuestionLevel(int customQuestionLevel) {
        this.customQuestionLevel = customQuestionLevel;
    }

    public String getId() {
        return id;
    }


    public String getParent_answer_trigger() {
        return parent_answer_trigger;
    }

    public List<String> getAnswer_keyword() {
        return answer_keyword;
    }

    public String getQuestion_text() {
        return question_text;
    }

    public String getMandatory() {
        return mandatory;
    }

    public String getInput_type() {
        return input_type;
    }

    public String getQuestion_order() {
        return question_order;
    }

    public List<AldanoCustomQuestionBean> getSub_questions() {
        return sub_questions;
    }

    public String getSelected_answer() {
        return selected_answer;
    }

    public void setSelected_answer(String selected_answer) {
        this.selected_answer = selected_answer;
    }

    /**
     * Equal when level and id match, two null ids counting as a match; text, sub-questions and
     * selected answer are ignored, so id "q1" at level 0 and at level 1 differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AldanoCustomQuestionBean that = (AldanoCustomQuestionBean) o;
        return customQuestionLevel == that.customQuestionLevel &&
               (id != null ? id.equals(that.id) : that.id == null);
    }

    /**
     * Uses the same two fields as equals; for level 2 and a null id the result is 31 * 2 + 0 = 62,
     * and setting selected_answer never changes it.
     */
    @Override
    public int hashCode() {
        int result = customQuestionLevel;
        result = 31 * result + (id != null ? id.hashCode() : 0);
        return result;
    }
}
