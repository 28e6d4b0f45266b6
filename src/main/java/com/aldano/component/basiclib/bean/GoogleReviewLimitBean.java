/*
 * Extends AldanoBaseCodeBean with a DATA block of two integer values, have_fullfilled and
 * prompt_stock.
 */
package com.aldano.component.basiclib.bean;

import java.io.Serializable;

public class GoogleReviewLimitBean extends AldanoBaseCodeBean{

    /**
     * DATA : {"have_fullfilled":1,"prompt_stock":1}
     */

    private DATABean DATA;

    /**
     * Null when the response has no DATA block, so check before calling the inner getters.
     */
    public DATABean getDATA() {
        return DATA;
    }

    public void setDATA(DATABean DATA) {
        this.DATA = DATA;
    }

    public static class DATABean implements Serializable{
        /**
         * have_fullfilled : 1
         * prompt_stock : 1
         */

        private int have_fullfilled;
        /**
         * Like have_fullfilled, a primitive int, so a DATA block that omits either key reads it as
         * 0, the same as an explicit 0.
         */
        private int prompt_stock;

        public int getHave_fullfilled() {
            return have_fullfilled;
        }

        public int getPrompt_stock() {
            return prompt_stock;
        }

        public void setHave_fullfilled(int have_fullfilled) {
            this.have_fullfilled = have_fullfilled;
        }

        public void setPrompt_stock(int prompt_stock) {
            this.prompt_stock = prompt_stock;
        }
    }
}
