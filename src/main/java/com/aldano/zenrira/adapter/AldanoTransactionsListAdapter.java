/*
 * Shows a transaction history list of interleaved section headers and transaction rows on top of
 * BaseRecycleAdapter, which builds holders from the classes registered in the constructor. A bean
 * with a non-empty date is a header showing that date; one with an empty date is a transaction
 * row. Transaction rows take their colours from the status, their source text from the action, and
 * format the Unix-seconds timestamp in the hosting activity's city timezone. Both holders use the
 * outer setTextOrEmpty and formatDateTime.
 */
package com.aldano.zenrira.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import zenrira.R;
import app.util.AppUtils;
import app.util.DateFormatHelper;
import app.util.DateUtils;
import app.util.NumberUtils;

import com.aldano.zenrira.bean.AldanoTransactionListBean;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.constant.AldanoConstant;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

public class AldanoTransactionsListAdapter extends BaseRecycleAdapter<AldanoTransactionListBean.DATABean.ResultBean> {

  public final int VIEW_TYPE_TRANSACTION = 0;
  public final int VIEW_TYPE_SECTION = 1;
  public AldanoBaseActivity activity;

  public AldanoTransactionsListAdapter(AldanoBaseActivity activity) {
    this.activity = activity;
    // Each id is paired with its holder class; the ids must match the values getDataItemViewType
    // returns.
    registerViewHolder(VIEW_TYPE_TRANSACTION, this, TransactionsViewHolder.class);
    registerViewHolder(VIEW_TYPE_SECTION, this, SectionViewHolder.class);
  }

  @Override
  public int getDataItemViewType(int position) {
    AldanoTransactionListBean.DATABean.ResultBean item=getItem(position);
    // Only the date field decides the row kind: empty or null date means a transaction row,
    // anything else a section header.
    if(TextUtils.isEmpty(item.getDate())){
      return VIEW_TYPE_TRANSACTION;
    }
    return VIEW_TYPE_SECTION;
  }

  public class TransactionsViewHolder extends BaseViewHolder<AldanoTransactionListBean.DATABean.ResultBean> {

    private TextView transactionsDate;
    private TextView transactionsType;
    private TextView transactionsSourceName;
    private TextView transactionsId;
    private TextView transactionAldanoDollars;

    private TransactionsViewHolder() {}

    @Override
    public int createLayoutXml() {
      return R.layout.zenrira_activity_transactions_list_item_layout;
    }

    @Override
    public void customInit(View view) {
      super.customInit(view);
      transactionsDate = (TextView) view.findViewById(R.id.transaction_list_date);
      transactionsType = (TextView) view.findViewById(R.id.transaction_list_type);
      transactionsSourceName = (TextView) view.findViewById(R.id.transaction_list_source_name);
      transactionsId = (TextView) view.findViewById(R.id.transaction_list_id);
      transactionAldanoDollars = (TextView) view.findViewById(R.id.transaction_list_chopedollars);
      AppUtils.setTypeface(AldanoTransactionsListAdapter.this.activity, transactionsDate,
          AldanoConstant.opensansRegularFont);
      AppUtils.setTypeface(AldanoTransactionsListAdapter.this.activity, transactionsType,
          AldanoConstant.opensansBoldFont);
      AppUtils.setTypeface(AldanoTransactionsListAdapter.this.activity, transactionsSourceName,
          AldanoConstant.opensansRegularFont);
      AppUtils.setTypeface(AldanoTransactionsListAdapter.this.activity, transactionsId,
          AldanoConstant.opensansRegularFont);
      AppUtils.setTypeface(AldanoTransactionsListAdapter.this.activity, transactionAldanoDollars,
          AldanoConstant.opensansSemiboldFont);
    }

    @Override
    public void showData(int position, AldanoTransactionListBean.DATABean.ResultBean bean) {

      // A null bean leaves the reused views showing whatever they showed before.
      if (bean != null) {
        String status = bean.getStatus();
        // Status "1" makes both type and amount black, "4" keeps the type black with a dark red
        // amount, and any other status, null included, makes both gray.
        if ("1".equals(status)) {
          transactionsType.setTextColor(AldanoTransactionsListAdapter.this.activity.getResources().getColor(R.color.aldanoBlack));
          transactionAldanoDollars.setTextColor(AldanoTransactionsListAdapter.this.activity.getResources().getColor(R.color.aldanoBlack));
        } else if ("4".equals(status)) {
          transactionsType.setTextColor(AldanoTransactionsListAdapter.this.activity.getResources().getColor(R.color.aldanoBlack));
          transactionAldanoDollars.setTextColor(AldanoTransactionsListAdapter.this.activity.getResources().getColor(R.color.aldanoTextDarkRed));
        } else {
          transactionsType.setTextColor(AldanoTransactionsListAdapter.this.activity.getResources().getColor(R.color.aldanoMiddleGray));
          transactionAldanoDollars.setTextColor(AldanoTransactionsListAdapter.this.activity.getResources().getColor(R.color.aldanoMiddleGray));
        }
        setTextOrEmpty(transactionsDate, formatDateTime(NumberUtils.parseLong(bean.getU_time())));
        setTextOrEmpty(transactionsType, bean.getStatus_name());
        // Action "2" shows the restaurant name as the source; every other action shows the action
        // name.
        if ("2".equals(bean.getAction())) {
          setTextOrEmpty(transactionsSourceName, bean.getRestaurantName());
        } else {
          setTextOrEmpty(transactionsSourceName, bean.getAction_name());
        }
        setTextOrEmpty(transactionsId, bean.getExtra_info());
        setTextOrEmpty(transactionAldanoDollars, bean.getPoints());
      }
    }
  }

  /**
   * Null or empty content clears the view, so a reused holder never keeps old text in that field.
   */
  public final void setTextOrEmpty(TextView textView, String content) {
    if (TextUtils.isEmpty(content)) {
      textView.setText("");
    } else {
      textView.setText(content);
    }
  }

  /**
   * A timestamp of 0 gives an empty string; otherwise seconds are turned into milliseconds and the
   * result is the default-format date, a comma and space, then the 24-hour time, for example a
   * time of 14:05 ends in ", 14:05".
   */
  public final String formatDateTime(long timestamp) {
    if (timestamp == 0) {
      return "";
    }
    long timestampMills = timestamp * 1000;
    String dateString = DateFormatHelper.formatDateDefault(timestampMills,
        activity.getCityCache().getTimezone());
    String timeString = DateUtils.formatDateTime(timestampMills, "HH:mm",
        activity.getCityCache().getTimezone());
    return dateString + ", " + timeString;
  }

  public class SectionViewHolder extends BaseViewHolder<AldanoTransactionListBean.DATABean.ResultBean> {

    private TextView sectionText;

    private SectionViewHolder() {}

    @Override
    public int createLayoutXml() {
      return R.layout.zenrira_activity_transactions_list_section_item_layout;
    }

    @Override
    public void customInit(View view) {
      super.customInit(view);
      sectionText = (TextView) view.findViewById(R.id.activity_transactions_list_section_textview);
      AppUtils.setTypeface(AldanoTransactionsListAdapter.this.activity, sectionText,
          AldanoConstant.opensansSemiboldFont);
    }

    @Override
    public void showData(int position, AldanoTransactionListBean.DATABean.ResultBean bean) {
      // The header shows the bean's date, which getDataItemViewType has already found to be
      // non-empty.
      setTextOrEmpty(sectionText, bean.getDate());
    }
  }
}
