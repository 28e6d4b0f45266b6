/*
 * Binds Realm-backed product entries into a RecyclerView list grouped by each entry's az index.
 * The first row of a group shows a header letter and top line, and the last row shows a full
 * bottom line. Items are read straight from the OrderedRealmCollection, and with stable ids on,
 * rows are identified by product id. Each view holder remembers which header and bottom-line state
 * it last applied, so rebinding a recycled row only touches views whose state flips. Row taps go
 * through the holder to an optional listener registered with addRecyclerViewItemClickListener.
 */
package com.aldano.gui.realm;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldano.gui.R;
import com.aldano.gui.interfaces.RecyclerViewItemClickListener;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

public class AldanoSearchProductRecyclerViewAdapter
        extends RealmRecyclerViewAdapter<AldanoSearchProductModule, AldanoSearchProductRecyclerViewAdapter.MyViewHolder> {

    /**
     * Optional: it stays null until addRecyclerViewItemClickListener is called, and taps are
     * dropped while it is null.
     */
    private RecyclerViewItemClickListener recyclerViewItemClickListener;

    public AldanoSearchProductRecyclerViewAdapter(
            OrderedRealmCollection<AldanoSearchProductModule> data) {
        // The false argument turns off automatic updates, so changes to the Realm collection reach
        // the list only when the caller notifies the adapter.
        super(data, false);
        // Stable ids come from getItemId, so every item's product id must parse as a long.
        setHasStableIds(true);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.fragment_chopeshope_guide_enditem, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final AldanoSearchProductModule data = getItem(position);
        OrderedRealmCollection<AldanoSearchProductModule> array = getData();

        holder.data = data;
        holder.title.setText(data.getTitle());

        String alphaIndex = data.getAzIndex();
        // first item of an index group shows the header line
        boolean isElementTopLine = true;
        // Compares with the row before; for example, indexes A, A, B give top lines at positions 0
        // and 2 only.
        if (position != 0) {
            isElementTopLine = TextUtils.equals(alphaIndex, array.get(position - 1).getAzIndex());
            isElementTopLine = !isElementTopLine;
        }
        // last item of an index group shows the full bottom line
        boolean isElementBtmLine = true;
        // Compares with the row after; for A, A, B the full bottom line shows at positions 1 and
        // 2, while position 0 gets the plain divider instead.
        if (position != array.size() - 1) {
            isElementBtmLine = TextUtils.equals(alphaIndex, array.get(position + 1).getAzIndex());
            isElementBtmLine = !isElementBtmLine;
        }

        // Views change only when the computed state differs from the holder flag, because a
        // recycled holder still carries the visibility set for its previous row.
        if (isElementTopLine && !holder.isWholeTopLineVisible) {
            holder.isWholeTopLineVisible = true;
            holder.azPriIndex.setText(alphaIndex);
            holder.topLine.setVisibility(View.VISIBLE);
            holder.azPriIndex.setVisibility(View.VISIBLE);
        } else if (!isElementTopLine && holder.isWholeTopLineVisible) {
            holder.isWholeTopLineVisible = false;
            holder.azPriIndex.setText(null);
            holder.topLine.setVisibility(View.GONE);
            holder.azPriIndex.setVisibility(View.GONE);
        }

        if (isElementBtmLine && !holder.isWholeBtmLineVisible) {
            holder.isWholeBtmLineVisible = true;
            holder.btmLine.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.GONE);
        } else if (!isElementBtmLine && holder.isWholeBtmLineVisible) {
            holder.isWholeBtmLineVisible = false;
            holder.btmLine.setVisibility(View.GONE);
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public long getItemId(int index) {
        // Long.valueOf throws NumberFormatException if product_id is null or not a decimal number.
        return Long.valueOf(getItem(index).getProduct_id());
    }

    public void addRecyclerViewItemClickListener(RecyclerViewItemClickListener listener) {
        this.recyclerViewItemClickListener = listener;
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        boolean isWholeTopLineVisible;
        boolean isWholeBtmLineVisible;
        View topLine;
        TextView azPriIndex;
        TextView title;
        View btmLine;
        View divider;
        public AldanoSearchProductModule data;

        MyViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            title = itemView.findViewById(R.id.fragment_chopeshope_itemtv);
            azPriIndex = itemView.findViewById(R.id.alpha);
            btmLine = itemView.findViewById(R.id.fragment_chopeshope_itembottom);
            divider = itemView.findViewById(R.id.fragment_chopeshope_itemdivider);
            topLine = itemView.findViewById(R.id.fragment_chopeshope_itemtop);
        }

        @Override
        public void onClick(View v) {
            // The layout position is reported, which can briefly differ from the adapter position
            // while list updates are pending.
            int layoutPostion = getLayoutPosition();
            if (AldanoSearchProductRecyclerViewAdapter.this.recyclerViewItemClickListener != null) {
                AldanoSearchProductRecyclerViewAdapter.this.recyclerViewItemClickListener.onRecyclerViewItemClickListener(v, layoutPostion);
            }
        }
    }

}
