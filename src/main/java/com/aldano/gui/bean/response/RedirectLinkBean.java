/*
 * Holds a redirect-link response: CODE and MESSAGE strings plus DATA, whose only content is a
 * SocialNotificationBean link.
 */
package com.aldano.gui.bean.response;

import com.aldano.component.basiclib.bean.SocialNotificationBean;

import java.io.Serializable;

public class RedirectLinkBean implements Serializable {

    private String CODE;
    private DATA DATA;
    private String MESSAGE;

    public String getCODE() {
        return CODE;
    }

    public void setCODE(String CODE) {
        this.CODE = CODE;
    }

    public DATA getDATA() {
        return DATA;
    }

    public void setDATA(DATA DATA) {
        this.DATA = DATA;
    }

    public String getMESSAGE() {
        return MESSAGE;
    }

    public void setMESSAGE(String MESSAGE) {
        this.MESSAGE = MESSAGE;
    }

    /**
     * The nested type shares the name DATA with the field; it is a non-static inner class, so each
     * instance needs an enclosing RedirectLinkBean and serializing it writes that outer bean too.
     */
    public class DATA implements Serializable{
        private SocialNotificationBean link;

        public SocialNotificationBean getLink() {
            return link;
        }

        public void setLink(SocialNotificationBean link) {
            this.link = link;
        }
    }
}
