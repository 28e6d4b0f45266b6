package com.aldano.bradetia.bean;

import com.aldano.component.basiclib.bean.AldanoCollectionProduct;
import com.aldano.component.basiclib.bean.AldanoOpenAPIBaseResponseBean;

import java.util.List;

/**
 * Recommended deals: {"status":{...},"result":{"recommend":[...],"args":{"pvid","ab","mt","rank"}}};
 * the args go back with the next recommendation and tracking requests.
 */
public class ProductRecommendResponse extends AldanoOpenAPIBaseResponseBean {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private List<AldanoCollectionProduct> recommend;
        private Args args;

        public List<AldanoCollectionProduct> getRecommend() {
            return recommend;
        }

        public Args getArgs() {
            return args;
        }
    }

    public static class Args {
        private String pvid;
        private String ab;
        private String mt;
        private String rank;

        public String getPvid() {
            return pvid;
        }

        public String getAb() {
            return ab;
        }

        public String getMt() {
            return mt;
        }

        public String getRank() {
            return rank;
        }
    }
}
