/*
 * Binds a list of DealsProductOptionsBean rows, each showing a product name above a nested
 * vertical list of that product's options. Each row holder builds its own inner RecyclerView and
 * DealsProtocolAdapter once, then swaps in the options of whichever product it is bound to.
 */
package com.aldano.bradetia.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldano.bradetia.bean.DealsProductOptionsBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

import res.R;

public class DealsTermsAdapter extends BaseRecycleAdapter<DealsProductOptionsBean> {

    /**
     * Kept for building the nested list's LinearLayoutManager and DealsProtocolAdapter in each
     * holder.
     */
    private Context context;

    public DealsTermsAdapter(Context context){
        this.context = context;
        // Every row is registered under view type 0, which getDataItemViewType returns for every
        // position.
        registerViewHolder(0,this,TermsViewHolder.class);
    }

    @Override
    public int getDataItemViewType(int position) {
        return 0;
    }

    public class TermsViewHolder extends BaseViewHolder<DealsProductOptionsBean> {

        private TextView title;
        private RecyclerView termsRecycler;
        private DealsProtocolAdapter adapter;

        private TermsViewHolder() {}

        @Override
        public int createLayoutXml() {
            return R.layout.bradetia_multiple_terms_item;
        }

        @Override
        public void customInit(View parentView) {
            super.customInit(parentView);
            title = parentView.findViewById(R.id.deals_terms_title);
            termsRecycler = parentView.findViewById(R.id.deals_terms_recycler);
            // The nested list is built in customInit rather than showData, so a recycled holder
            // reuses its inner adapter instead of creating one per bind.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            termsRecycler.setLayoutManager(layoutManager);
            adapter = new DealsProtocolAdapter(context);
            termsRecycler.setAdapter(adapter);
        }

        @Override
        public void showData(int position, DealsProductOptionsBean itemData) {
            title.setText(itemData.getProduct_name());
            // The inner adapter is shared by every product this holder shows, so the explicit
            // refresh makes the nested list redraw for the new product's options.
            adapter.setItems(itemData.getOptions());
            adapter.notifyDataSetChanged();
        }
    }

}
