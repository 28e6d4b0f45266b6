/*
 * Shows transaction history in a recycler list that mixes section headers and transaction rows.
 * getDataItemViewType picks the row kind: an item with an empty date is a transaction row, and one
 * with a date is a header that shows only that date. The constructor registers both holder classes
 * against these two type codes. Both holders write text through setData, which turns empty values
 * into empty text. Transaction times arrive in seconds and are formatted in the city timezone from
 * the activity's city cache.
 */
package com.aldano.gui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.aldano.gui.R;
import com.aldano.gui.activity.AldanoBaseActivity;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;
import com.aldano.gui.bean.AldanoTransactionListBean;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.DateTimeUtils;

/**
 * Transactions History List
 */
public class AldanoTransactionsListAdapter extends BaseRecycleAdapter<AldanoTransactionListBean.DATABean.ResultBean> {

    private AldanoBaseActivity context;
    /**
     * Type codes passed to registerViewHolder; getDataItemViewType returns one of these two.
     */
    private final int DATA_ITEM_TYPE = 0;
    private final int SECTION_TYPE = 1;
    private AldanoTransactionsListAdapter.OnItemClickListener mItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public AldanoTransactionsListAdapter(AldanoBaseActivity context) {
        this.context = context;
        registerViewHolder(DATA_ITEM_TYPE, this, TransactionsViewHolder.class);
        registerViewHolder(SECTION_TYPE, this, SectionViewHolder.class);
    }



    @Override
    public int getDataItemViewType(int position) {
        // An item whose date is "" or null renders as a transaction; any non-empty date renders as
        // a section header.
        if (TextUtils.isEmpty(getItem(position).getDate()))
            return DATA_ITEM_TYPE;
        return SECTION_TYPE;
    }

    private class TransactionsViewHolder extends BaseViewHolder<AldanoTransactionListBean.DATABean.ResultBean> {
        private TextView transactionsDate, transactionsType, transactionsSourceName, transactionsId, transactionAldanoDollars;

        @Override
        public void customInit(View itemView) {
            super.customInit(itemView);
            transactionsDate = itemView.findViewById(R.id.transaction_list_date);
            transactionsType = itemView.findViewById(R.id.transaction_list_type);
            transactionsSourceName = itemView.findViewById(R.id.transaction_list_source_name);
            transactionsId = itemView.findViewById(R.id.transaction_list_id);
            transactionAldanoDollars = itemView.findViewById(R.id.transaction_list_chopedollars);
            AldanoUtils.applyFont(context, transactionsDate, R.font.opensans_regular);
            AldanoUtils.applyFont(context, transactionsType, R.font.opensans_bold);
            AldanoUtils.applyFont(context, transactionsSourceName, R.font.opensans_regular);
            AldanoUtils.applyFont(context, transactionsId, R.font.opensans_regular);
            AldanoUtils.applyFont(context, transactionAldanoDollars, R.font.opensans_semibold);

        }

        @Override
        public void showData(int i, AldanoTransactionListBean.DATABean.ResultBean dateBean) {
            // A null item leaves the row showing whatever was bound before.
            if (dateBean != null) {
                String status = dateBean.getStatus();
                // Status "1" colors type and amount black. Status "4" keeps the type black with a
                // dark red amount. Any other status greys both.
                if ("1".equals(status)) {
                    transactionsType.setTextColor(context.getResources().getColor(R.color.aldanoBlack));
                    transactionAldanoDollars.setTextColor(context.getResources().getColor(R.color.aldanoBlack));
                } else if ("4".equals(status)) {
                    transactionsType.setTextColor(context.getResources().getColor(R.color.aldanoBlack));
                    transactionAldanoDollars.setTextColor(context.getResources().getColor(R.color.aldanoTextDarkRed));
                } else {
                    transactionsType.setTextColor(context.getResources().getColor(R.color.aldanoMiddleGray));
                    transactionAldanoDollars.setTextColor(context.getResources().getColor(R.color.aldanoMiddleGray));

                }

                // u_time is parsed as whole seconds, so a non-numeric value throws
                // NumberFormatException from Long.parseLong.
                setData(transactionsDate, timeBuilder(Long.parseLong(dateBean.getU_time())));
                setData(transactionsType, dateBean.getStatus_name());
                // Action "2" shows the restaurant name as the source; other actions show the
                // action name.
                if ("2".equals(dateBean.getAction())) {
                    setData(transactionsSourceName, dateBean.getRestaurantName());
                } else {
                    setData(transactionsSourceName, dateBean.getAction_name());
                }
                setData(transactionsId, dateBean.getExtra_info());
                setData(transactionAldanoDollars, dateBean.getPoints());
            }
        }


        @Override
        public int createLayoutXml() {
            return R.layout.activity_transactions_list_item_layout;
        }
    }

    /**
     * Empty or null text becomes "", so a recycled row never keeps text from a previous item.
     */
    private void setData(TextView view, String text) {
        if (TextUtils.isEmpty(text)) {
            view.setText("");
        } else {
            view.setText(text);
        }
    }

    /**
     * Converts seconds to milliseconds, for example 1700000000 to 1700000000000. It then joins the
     * weekday abbreviation and a "dd MMM yyyy" date, both in the city timezone. Zero returns an
     * empty string.
     */
    private String timeBuilder(long timesec) {
        if (timesec == 0) {
            return "";
        }
        long timestamp = timesec * 1000;
        return DateTimeUtils.formatTimestampToWeekAbbreviationString(context, timestamp, context.getAldanoCityCache().getCityTimezone()) + " " + DateTimeUtils.formatToDateString(context, timestamp, "dd MMM yyyy", context.getAldanoCityCache().getCityTimezone());
    }

    private class SectionViewHolder extends BaseViewHolder<AldanoTransactionListBean.DATABean.ResultBean> {
        private TextView sectionText;

        @Override
        public void customInit(View itemView) {
            super.customInit(itemView);
            sectionText = itemView.findViewById(R.id.activity_transactions_list_section_textview);
            AldanoUtils.applyFont(context, sectionText, R.font.opensans_semibold);
        }


        @Override
        public int createLayoutXml() {
            return R.layout.activity_transactions_list_section_item_layout;
        }

        @Override
        public void showData(int i, AldanoTransactionListBean.DATABean.ResultBean dateBean) {
            // Headers carry only the date text, which getDataItemViewType guarantees is non-empty
            // here.
            setData(sectionText, dateBean.getDate());
        }

    }
}
