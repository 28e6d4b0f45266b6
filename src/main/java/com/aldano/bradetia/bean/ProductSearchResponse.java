package com.aldano.bradetia.bean;

import com.aldano.component.basiclib.bean.AldanoOpenAPIBaseResponseBean;
import com.aldano.component.basiclib.bean.AldanoSearchProductBean;

import java.util.List;

/**
 * A page of the deals product search: {"status":{...},"result":{"product_list":[...],"next_page":n}};
 * next_page 0 marks the last page.
 */
public class ProductSearchResponse extends AldanoOpenAPIBaseResponseBean {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private List<AldanoSearchProductBean> product_list;
        private int next_page;

        public List<AldanoSearchProductBean> getProduct_list() {
            return product_list;
        }

        public int getNext_page() {
            return next_page;
        }
    }
}
