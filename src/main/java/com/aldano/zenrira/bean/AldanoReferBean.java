package com.aldano.zenrira.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** Reply of api_Referral_Referral_link: the user's referral link and the share texts per channel. */
public class AldanoReferBean implements Serializable {

    private String CODE;
    private String MESSAGE;
    @SerializedName("DATA")
    private Databean databean;

    public String getCODE() {
        return CODE;
    }

    public String getMESSAGE() {
        return MESSAGE;
    }

    public Databean getDatabean() {
        return databean;
    }

    public static class Databean implements Serializable {
        @SerializedName("referral_link")
        private String referralLink;
        @SerializedName("referral_share")
        private ReferralShare referralShare;

        public String getReferralLink() {
            return referralLink;
        }

        public ReferralShare getReferralShare() {
            return referralShare;
        }
    }

    public static class ReferralShare implements Serializable {
        private ShareText email;
        private ShareText facebook;
        private ShareText wechat;
        private ShareText whatsapp;
        private ShareText SMS;

        public ShareText getEmail() {
            return email;
        }

        public ShareText getFacebook() {
            return facebook;
        }

        public ShareText getWechat() {
            return wechat;
        }

        public ShareText getWhatsapp() {
            return whatsapp;
        }

        public ShareText getSMS() {
            return SMS;
        }
    }

    public static class ShareText implements Serializable {
        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
