/*
 * Binds a list of component items to buttons in a recycler list that has a single row type. The
 * constructor registers the inner holder under view type 0, which is also what getDataItemViewType
 * returns for every position, so every row inflates the same layout and shows the item's title
 * content as its button text.
 */
package com.aldano.bizreservation.home.view.utilities;

import com.aldano.bizreservation.R;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;
import com.aldano.component.wigets.bean.ComponentBean;


public class UtilitiesAdapter extends BaseRecycleAdapter<ComponentBean.ItemBean> {

    public Context context;

    public UtilitiesAdapter(Context context) {
        this.context=context;
        registerViewHolder(0, this, UtilitiesItemViewHolder.class);
    }

    public class UtilitiesItemViewHolder extends BaseViewHolder<ComponentBean.ItemBean> {

        private Button btnAction;

        private UtilitiesItemViewHolder() {}

        @Override
        public int createLayoutXml() {
            return R.layout.common_slider_item_style4;
        }

        @Override
        public void customInit(View rootView) {
            super.customInit(rootView);
            btnAction = rootView.findViewById(R.id.btn_action);
        }

        @Override
        public void showData(int position, ComponentBean.ItemBean item) {
            // Writes the bound position back onto the item before drawing, so the item carries its
            // current row index.
            item.setPosition(position);
            btnAction.setText(item.getTitle().getContent());
        }
    }

    @Override
    public int getDataItemViewType(int position) {
        return 0;
    }

}
