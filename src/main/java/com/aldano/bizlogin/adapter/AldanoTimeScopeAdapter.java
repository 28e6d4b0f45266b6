/*
 * Binds day-part codes to rows labelled morning, afternoon or evening, and highlights the row
 * matching the stored selection. setSelectedScope stores the code and redraws every row, and
 * getSelectedScope reads it back. Shade handling mirrors the time-slot adapter: each holder
 * registers its text view with the shared shades, and showShades and hideShades switch them while
 * tracking shadeShowing.
 */
package com.aldano.bizlogin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;
import com.aldano.component.wigets.view.fiftyshadesof.FiftyShadesOf;

import res.R;

public class AldanoTimeScopeAdapter extends BaseRecycleAdapter<Integer> {

    /**
     * -2 matches none of the codes 0, 1 or 2, so no row starts activated.
     */
    public int selectedScope = -2;
    /**
     * Kept so showData can resolve the label strings.
     */
    public Context context;
    public FiftyShadesOf shades;
    public boolean shadeShowing = false;

    public AldanoTimeScopeAdapter(Context context) {
        this.context = context;
        shades = FiftyShadesOf.with(context);
        int viewType = 0;
        registerViewHolder(viewType, this, TimeScopeViewHolder.class);
    }

    @Override
    public int getDataItemViewType(int position) {
        return 0;
    }

    public void setSelectedScope(int scope) {
        this.selectedScope = scope;
        notifyDataSetChanged();
    }

    public int getSelectedScope() {
        return selectedScope;
    }

    public void showShades() {
        shadeShowing = true;
        // Unlike AldanoTimeAdapter, this calls setEnabled(true) before apply().
        shades.setEnabled(true).apply();
    }

    public void hideShades() {
        shadeShowing = false;
        shades.reset();
    }

    public boolean isShadeShowing() {
        return shadeShowing;
    }

    public class TimeScopeViewHolder extends BaseViewHolder<Integer> {

        private TextView scopeTextView;
        private RelativeLayout scopeLayout;

        @Override
        public void customInit(View convertView) {
            super.customInit(convertView);
            scopeTextView = convertView.findViewById(R.id.scope_item_scope_text);
            scopeLayout = convertView.findViewById(R.id.scope_item_layout);

            shades.include(scopeTextView);
        }

        @Override
        public void showData(int position, Integer data) {
            // data is unboxed for this comparison. Only the layout is activated here, not the text
            // view.
            scopeLayout.setActivated(selectedScope == data);

            // Codes other than 0, 1 and 2 keep this run of spaces, so such a row shows no label.
            // Example: 1 gives the afternoon string, while 5 gives blanks.
            String scopeString = "               ";

            if (data == 0) {
                scopeString = context.getString(R.string.morning);
            } else if (data == 1) {
                scopeString = context.getString(R.string.afternoon);
            } else if (data == 2) {
                scopeString = context.getString(R.string.evening);
            }

            scopeTextView.setText(scopeString);
        }

        @Override
        public int createLayoutXml() {
            return R.layout.businesstools_fragment_partysize_datetime_time_scope_item;
        }
    }
}
