/*
 * Lists time-of-day scopes as Integer codes and shows each one's name, with an optional shimmer
 * over the names while loading. Codes 0, 1 and 2 bind to the morning, afternoon and evening
 * strings from the stored context, and any other code binds to blank spaces. The chosen code is
 * kept in selectedScope and compared by value with each row's code, so setSelectedScope rebinds
 * every row to move the highlight.
 */
package com.aldano.biztools.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import res.R;

import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;
import com.aldano.component.wigets.view.fiftyshadesof.FiftyShadesOf;

public class AldanoTimeScopeAdapter extends BaseRecycleAdapter<Integer> {

    /**
     * Starts at -2, which matches none of the codes 0 to 2, so no row begins activated.
     */
    private int selectedScope = -2;
    private FiftyShadesOf shimmerEffect;
    private boolean shimmering = false;

    private Context context;

    public AldanoTimeScopeAdapter(Context context) {
        this.context = context;

        shimmerEffect = FiftyShadesOf.with(context);
        addViewHolder(0, this, TimeScopeViewHolder.class);
    }

    public void startShimmer(){
        shimmering = true;
        // Unlike AldanoTimeAdapter, this calls setEnabled(true) before apply() when starting the
        // shimmer.
        shimmerEffect.setEnabled(true);
        shimmerEffect.apply();
    }

    public void stopShimmer(){
        shimmering = false;
        shimmerEffect.reset();
    }

    public int getSelectedScope() {
        return selectedScope;
    }

    public boolean isShimmering() {
        return shimmering;
    }

    public void setSelectedScope(int selectedScope) {
        this.selectedScope = selectedScope;
        notifyDataSetChanged();
    }

    @Override
    protected int getViewType(int position) {
        return 0;
    }

    public class TimeScopeViewHolder extends BaseViewHolder<Integer> {

        private TextView scopeTextView;
        private RelativeLayout scopeLayout;
        @Override
        public int createLayoutXml() {
            return R.layout.businesstools_fragment_partysize_datetime_time_scope_item;
        }

        @Override
        protected void customInit(View view) {
            super.customInit(view);
            this.scopeTextView = view.findViewById(R.id.scope_item_scope_text);
            this.scopeLayout = view.findViewById(R.id.scope_item_layout);
            // Only the text view joins the shimmer; the layout just takes the activated state.
            shimmerEffect.include(scopeTextView);
        }

        @Override
        public void showData(int position, Integer data) {
            // The comparison unboxes data, so a null item would throw here; only the layout is
            // activated, not the text.
            this.scopeLayout.setActivated(selectedScope == data);
            // Example: data 1 gives the afternoon string, while data 5 falls through to the
            // spaces.
            String scopeName = data == 0
                    ? context.getString(R.string.morning) : data == 1
                    ? context.getString(R.string.afternoon) : data == 2
                    ? context.getString(R.string.evening) : "               ";
            this.scopeTextView.setText(scopeName);
        }
    }
}
