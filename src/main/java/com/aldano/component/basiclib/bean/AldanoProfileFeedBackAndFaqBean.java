/*
 * Holds four plain strings for FAQ, feedback and support content, each null until set and returned
 * unchanged. Because it is Serializable, the whole bean can be written with Java serialisation.
 */
package com.aldano.component.basiclib.bean;

import java.io.Serializable;

/**
 * 问题反馈跟FAQ
 */
public class AldanoProfileFeedBackAndFaqBean implements Serializable {
    private String faq;
    private String feedback;
    /**
     * Kept as its own value beside faq, and the class never falls back from one to the other.
     */
    private String s2o_faq;
    private String user_support_content;

    public String getFaq() {
        return faq;
    }

    public void setFaq(String faq) {
        this.faq = faq;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public String getS2o_faq() {
        return s2o_faq;
    }

    public void setS2o_faq(String s2o_faq) {
        this.s2o_faq = s2o_faq;
    }

    public String getUser_support_content() {
        return user_support_content;
    }

    public void setUser_support_content(String user_support_content) {
        this.user_support_content = user_support_content;
    }
}
