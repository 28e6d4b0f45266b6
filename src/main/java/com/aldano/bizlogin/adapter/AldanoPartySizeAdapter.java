/*
 * Shows a list of party-size strings where one row, picked by its value, is drawn highlighted. The
 * caller supplies the data, then calls setSelectedPartySize to move the highlight; every row is
 * rebound and each holder compares its own string with the stored one.
 */
package com.aldano.bizlogin.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

import res.R;

import app.util.AppUtils;

public class AldanoPartySizeAdapter extends BaseRecycleAdapter<String> {

    /**
     * Null until set. It is matched by value, not by position, so duplicate strings would all be
     * highlighted.
     */
    private String selectedPartySize;

    public AldanoPartySizeAdapter() {
        registerViewHolder(0, this, PartySizeViewHolder.class);
    }

    public void setSelectedPartySize(String selectedPartySize) {
        this.selectedPartySize = selectedPartySize;
        notifyDataSetChanged();
    }

    @Override
    public int getDataItemViewType(int position) {
        return 0;
    }

    public String getSelectedPartySize() {
        return selectedPartySize;
    }

    public class PartySizeViewHolder extends BaseViewHolder<String> {

        private TextView partySizeTextView;

        @Override
        public void customInit(View view) {
            super.customInit(view);
            partySizeTextView = view.findViewById(R.id.partysize_textview);
            AppUtils.setBold(true, partySizeTextView);
        }

        @Override
        public void showData(final int position, final String partySize) {
            // TextUtils.equals is null-safe, so a null selection activates no non-null row; for
            // selection "4" and rows "2", "4", "6", only "4" is activated.
            partySizeTextView.setActivated(TextUtils.equals(partySize, selectedPartySize));
            partySizeTextView.setText(partySize);
        }

        @Override
        public int createLayoutXml() {
            return R.layout.businesstools_fragment_partysize_datetime_partysize_item;
        }
    }


}
