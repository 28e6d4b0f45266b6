/*
 * Carries the result of a redemption call on top of the base response bean: a numeric code, a
 * message, an error of any type and item details, with balance and quantity held as text.
 */
package com.aldano.bradetia.bean;

import com.aldano.component.basiclib.bean.AldanoOpenAPIBaseResponseBean;

import java.io.Serializable;

public class RedemptionResponseBean extends AldanoOpenAPIBaseResponseBean{
    private Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public static class Result implements Serializable {
        /**
         * An int, so it reads 0 when never set; a missing code and a code of 0 cannot be told
         * apart.
         */
        private int code;
        private String item_quantity;
        private String message;
        /**
         * Balance and item quantity are strings and need parsing before any arithmetic.
         */
        private String balance;
        private String item_title;
        /**
         * Declared as Object, so its shape is not fixed; callers must check its type before
         * casting.
         */
        private Object error;

        public String getBalance() {
            return balance;
        }

        public int getCode() {
            return code;
        }

        public Object getError() {
            return error;
        }

        public String getItem_quantity() {
            return item_quantity;
        }

        public String getItem_title() {
            return item_title;
        }

        public String getMessage() {
            return message;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setError(Object error) {
            this.error = error;
        }

        public void setItem_quantity(String item_quantity) {
            this.item_quantity = item_quantity;
        }

        public void setItem_title(String item_title) {
            this.item_title = item_title;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
