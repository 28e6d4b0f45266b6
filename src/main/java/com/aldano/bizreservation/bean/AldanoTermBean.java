package com.aldano.bizreservation.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * api_Restaurants_Get_confirm_option: the terms a diner agrees to when booking ("return") and the
 * agreement shown under them.
 */
public class AldanoTermBean implements Serializable {
    private String status;
    @SerializedName("return")
    private List<BookingConfirmTermsBean> returnObject;
    private BookingConfirmTermsBean agreement;

    public String getStatus() {
        return status;
    }

    public List<BookingConfirmTermsBean> getReturnObject() {
        return returnObject;
    }

    public BookingConfirmTermsBean getAgreement() {
        return agreement;
    }

    public static class BookingConfirmTermsBean implements Serializable {
        private String id;
        private String name;
        /** The term's text (HTML for the agreement). */
        @SerializedName(value = "context", alternate = "content")
        private String context;
        private String alert;
        /** "1" shown only when logged in, "2" only when logged out, else always. */
        private String login_show;
        private boolean required;
        private boolean checked;

        public String getName() {
            return name;
        }

        public String getContext() {
            return context;
        }

        public String getAlert() {
            return alert;
        }

        public String getLogin_show() {
            return login_show;
        }

        public boolean isRequired() {
            return required;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
