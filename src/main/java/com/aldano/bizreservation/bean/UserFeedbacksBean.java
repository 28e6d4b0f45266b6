package com.aldano.bizreservation.bean;

import com.aldano.component.basiclib.bean.AldanoBaseCodeBean;
import com.aldano.component.basiclib.bean.ReviewsBean;

import java.io.Serializable;
import java.util.List;

/** One page of a restaurant's reviews. */
public class UserFeedbacksBean extends AldanoBaseCodeBean {
    private DATABean DATA;

    public DATABean getDATA() {
        return DATA;
    }

    public static class DATABean implements Serializable {
        private List<ReviewsBean.FeedBack> data;

        public List<ReviewsBean.FeedBack> getData() {
            return data;
        }
    }
}
