package com.aldano.bizlogin.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Response of api_User_Agreement: the terms the user is asked to accept, as title and text blocks.
 */
public class AldanoAgreementResponseBean implements Serializable {

    private String CODE;
    private String MESSAGE;
    private DATABean DATA;

    public String getCODE() {
        return CODE;
    }

    public String getMESSAGE() {
        return MESSAGE;
    }

    public DATABean getDATA() {
        return DATA;
    }

    public static class DATABean implements Serializable {
        private String text_title;
        private String text1;
        private String text2;
        private String text3;
        private String text4;
        private List<String> topics;

        public String getText_title() {
            return text_title;
        }

        public String getText1() {
            return text1;
        }

        public String getText2() {
            return text2;
        }

        public String getText3() {
            return text3;
        }

        public String getText4() {
            return text4;
        }

        public List<String> getTopics() {
            return topics;
        }
    }
}
