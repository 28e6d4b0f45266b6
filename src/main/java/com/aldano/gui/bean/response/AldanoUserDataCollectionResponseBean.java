/*
 * Holds a user data response: a code and message, plus a UserData wrapper with a status and a
 * UserDataResult of profile and reservation-count fields, all as Strings. The class has getters
 * only, so nothing in this code assigns the values; they keep their initial values unless
 * something such as reflection sets them.
 */
package com.aldano.gui.bean.response;

import java.io.Serializable;

public class AldanoUserDataCollectionResponseBean implements Serializable {


    private String CODE;
    private String MESSAGE;
    private UserData DATA;

    public String getCODE() {
        return CODE;
    }

    public String getMESSAGE() {
        return MESSAGE;
    }

    public UserData getDATA() {
        return DATA;
    }

    public class UserData implements Serializable {
        private String status;
        private UserDataResult result;

        public String getStatus() {
            return status;
        }

        public UserDataResult getResult() {
            return result;
        }

    }

    /**
     * UserDataResult is inner to the response bean itself, not to UserData, so it is created from
     * the outer bean even though UserData holds it.
     */
    public class UserDataResult implements Serializable {

        private String Email;

        private String username;

        /**
         * The birthday, reservation and referral fields start as "", so their getters return ""
         * when unset, while getEmail and getUsername return null.
         */
        private String birthday = "";

        private String count_reservation = "";

        private String last_reservation_create_time = "";

        private String first_reservation_create_time = "";

        private String count_referral = "";

        public String getEmail() {
            return Email;
        }

        public String getUsername() {
            return username;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getCount_reservation() {
            return count_reservation;
        }

        public String getLast_reservation_create_time() {
            return last_reservation_create_time;
        }

        public String getFirst_reservation_create_time() {
            return first_reservation_create_time;
        }

        public String getCount_referral() {
            return count_referral;
        }
    }
}
