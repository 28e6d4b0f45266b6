/*
 * Lists delivery restaurants in a RecyclerView using one row type. Each row shows an image, a
 * name, and a line made of up to three cuisines followed by the price level as dollar signs. The
 * adapter keeps its own reference to the list and counts rows from it. setResList replaces that
 * list and the base adapter's items together, then redraws every row.
 */
package com.aldano.bizsearch.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.AldanoDeliveryListBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

import java.util.List;

import app.glide.ImageLoader;
import app.config.R;

import app.util.NumberUtils;

public class AldanoSearchDeliveryAdapter extends BaseRecycleAdapter<AldanoDeliveryListBean.ResBean> {

    public AldanoBaseActivity activity;
    /**
     * Must not be null, because getDataCount reads its size directly.
     */
    public List<AldanoDeliveryListBean.ResBean> resList;

    public AldanoSearchDeliveryAdapter(AldanoBaseActivity activity, List<AldanoDeliveryListBean.ResBean> resList) {
        this.activity = activity;
        this.resList = resList;
        // The same list is handed to the base adapter, so this field and the base items refer to
        // one list.
        setItems(resList);
        registerViewHolder(0, this, SearchDeliveryViewHolder.class);

    }

    public void setResList(List<AldanoDeliveryListBean.ResBean> resList) {
        this.resList = resList;
        setItems(resList);
        // The whole list is redrawn; nothing is compared against the previous contents.
        notifyDataSetChanged();

    }

    @Override
    public int getDataCount() {
        // The count comes from resList rather than the base items, which is why setResList updates
        // both.
        return resList.size();
    }

    @Override
    public int getDataItemViewType(int position) {
        return 0;
    }

    public class SearchDeliveryViewHolder extends BaseViewHolder<AldanoDeliveryListBean.ResBean> {
        private ImageView resImage;
        private TextView resName;
        private TextView resDesc;

        private SearchDeliveryViewHolder() {}

        @Override
        public int createLayoutXml() {
            return R.layout.bizsearch_search_delivery_item;
        }

        @Override
        public void customInit(View convertView) {
            super.customInit(convertView);
            resImage = convertView.findViewById(R.id.search_activity_resturant_image);
            resName = convertView.findViewById(R.id.search_activity_delivery_resturant_name_textview);
            resDesc = convertView.findViewById(R.id.search_activity_delivery_resturant_cuisine_textview);
        }

        @Override
        public void showData(int position, final AldanoDeliveryListBean.ResBean data) {
            ImageLoader.with(activity)
                    .load(data.getImage_url())
                    .placeholder(R.drawable.grid_placeholder_small)
                    .into(resImage);

            resName.setText(data.getRestaurant_name());
            StringBuilder stringBuilder = new StringBuilder();
            if (data.getCuisines() != null && !data.getCuisines().isEmpty()) {
                for (int i = 0; i < data.getCuisines().size(); i++) {
                    stringBuilder.append(data.getCuisines().get(i));
                    // A separator follows each cuisine except at index 2 or the last index, where
                    // the loop stops. Example: ["A", "B", "C", "D"] gives "A, B, C".
                    if (i != 2 && i != data.getCuisines().size() - 1) {
                        stringBuilder.append(", ");
                    } else {
                        break;
                    }
                }
            }
            // Only a price that parses to a positive number is drawn. Example: price "3" after "A,
            // B" gives "A, B • $$$".
            if (!TextUtils.isEmpty(data.getPrice()) && NumberUtils.parseInt(data.getPrice()) > 0) {
                int priceLevel = NumberUtils.parseInt(data.getPrice());
                // The bullet is added only when cuisine text comes before it; with no cuisines the
                // row reads just "$$$".
                if (!TextUtils.isEmpty(stringBuilder.toString()) && priceLevel >= 1) {
                    stringBuilder.append(" • ");
                }
                for (int i = 1; i <= priceLevel; i++) {
                    stringBuilder.append("$");
                }
            }
            resDesc.setText(stringBuilder.toString());
        }
    }
}
