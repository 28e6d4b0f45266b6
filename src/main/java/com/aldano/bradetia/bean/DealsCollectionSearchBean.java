/*
 * Holds the reply of a deals search: a StatusBean with code and message, and a ResultBean with
 * paging values and a list of AldanoSearchProductBean entries.
 */
package com.aldano.bradetia.bean;

import com.aldano.component.basiclib.bean.AldanoSearchProductBean;

import java.io.Serializable;
import java.util.List;

public class DealsCollectionSearchBean implements Serializable {



  private StatusBean status;
  private ResultBean result;

  public ResultBean getResult() {
    return result;
  }

  public StatusBean getStatus() {
    return status;
  }

  public void setResult(ResultBean result) {
    this.result = result;
  }

  public void setStatus(StatusBean status) {
    this.status = status;
  }

  public static class ResultBean implements Serializable {


    /**
     * limit, matched_count and page are all text, unlike the int paging fields of
     * DealsCollectionBean. Any arithmetic on them starts with Integer.parseInt, which throws on
     * null or non-numeric text.
     */
    private String limit;
    private String matched_count;
    private String page;
    /**
     * Null when unset rather than empty.
     */
    private List<AldanoSearchProductBean> list;

    public String getLimit() {
      return limit;
    }

    public List<AldanoSearchProductBean> getList() {
      return list;
    }

    public String getMatched_count() {
      return matched_count;
    }

    public String getPage() {
      return page;
    }

    public void setLimit(String limit) {
      this.limit = limit;
    }

    public void setList(List<AldanoSearchProductBean> list) {
      this.list = list;
    }

    public void setMatched_count(String matched_count) {
      this.matched_count = matched_count;
    }

    public void setPage(String page) {
      this.page = page;
    }

  }

  public static class StatusBean implements Serializable {


    private String code;
    private String msg;

    public String getCode() {
      return code;
    }

    public String getMsg() {
      return msg;
    }

    public void setCode(String code) {
      this.code = code;
    }

    public void setMsg(String msg) {
      this.msg = msg;
    }
  }
}
