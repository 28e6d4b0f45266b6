/*
 * Maps the reply of an email check to a Result holding a numeric exist flag, a zero-payment
 * marker, a message, and order and transaction identifiers, with status handling inherited from
 * AldanoOpenAPIBaseResponseBean.
 */
package com.aldano.bradetia.bean;

import com.aldano.component.basiclib.bean.AldanoOpenAPIBaseResponseBean;

import java.io.Serializable;

public class AldanoShoppingCheckEmailBean extends AldanoOpenAPIBaseResponseBean {

  private Result result;

  public Result getResult() {
    return result;
  }

  public void setResult(Result result) {
    this.result = result;
  }

  public static class Result implements Serializable {


    /**
     * An int, so a reply without exist reads as 0, while is_zero_payment stays text and is null
     * when absent.
     */
    private int exist;
    private String is_zero_payment;
    private String message;
    private String order_id;
    private String transaction_id;

    public int getExist() {
      return exist;
    }

    public String getIs_zero_payment() {
      return is_zero_payment;
    }

    public String getMessage() {
      return message;
    }

    public String getOrder_id() {
      return order_id;
    }

    public String getTransaction_id() {
      return transaction_id;
    }

    public void setExist(int exist) {
      this.exist = exist;
    }

    public void setIs_zero_payment(String is_zero_payment) {
      this.is_zero_payment = is_zero_payment;
    }

    public void setMessage(String message) {
      this.message = message;
    }

    public void setOrder_id(String order_id) {
      this.order_id = order_id;
    }

    public void setTransaction_id(String transaction_id) {
      this.transaction_id = transaction_id;
    }
  }
}
