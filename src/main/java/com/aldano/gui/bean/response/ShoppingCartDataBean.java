package com.aldano.gui.bean.response;

import com.aldano.component.basiclib.bean.AldanoOpenAPIBaseResponseBean;
import com.aldano.component.basiclib.bean.LineItems;

import java.util.List;

/**
 * The user's shopping cart: {"status":{...},"result":[line items]}.
 */
public class ShoppingCartDataBean extends AldanoOpenAPIBaseResponseBean {
    private List<LineItems> result;

    public List<LineItems> getResult() {
        return result;
    }

    public void setResult(List<LineItems> result) {
        this.result = result;
    }
}
