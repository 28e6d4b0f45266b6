package com.aldano.bizreservation.bean;

import com.aldano.component.basiclib.bean.AldanoBaseCodeBean;

import java.io.Serializable;

/** api_Favorite_Check_favorite_list: how many restaurants the user has saved. */
public class CheckUserWishListBean extends AldanoBaseCodeBean {
    private DATABean DATA;

    public DATABean getDATA() {
        return DATA;
    }

    public static class DATABean implements Serializable {
        private String total;

        public String getTotal() {
            return total;
        }
    }
}
