package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldano.bradetia.bean.RedeemClearanceEnquire;

import java.util.ArrayList;
import java.util.List;

/**
 * The redemption result's rows: one per redeemed or returned item, its product title over its
 * quantity and restaurant.
 */
public class RedeemItemAdapter extends BaseAdapter {
    private final Context context;
    private final List<RedeemClearanceEnquire.Item> items = new ArrayList<>();

    public RedeemItemAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<RedeemClearanceEnquire.Item> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public RedeemClearanceEnquire.Item getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        RedeemClearanceEnquire.Item item = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(item.getVariant().getProduct_title());
        String restaurant = item.getRestaurant_name() == null ? "" : "  " + item.getRestaurant_name();
        ((TextView) view.findViewById(android.R.id.text2)).setText("x" + item.getVariant().getNum() + restaurant);
        return view;
    }
}
