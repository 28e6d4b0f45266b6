/*
 * Shows the rows of a Realm result set in a RecyclerView, binding each item's title into the
 * inflated layout. Clicks are reported by position to one optional listener. Passing true as
 * autoUpdate makes the Realm adapter refresh the list itself when the collection changes.
 */
package com.aldano.gui.realm;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldano.gui.R;
import com.aldano.gui.interfaces.RecyclerViewItemClickListener;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

public class AldanoCollectionSearchAdapter extends RealmRecyclerViewAdapter<AldanoSearchProductModule, AldanoCollectionSearchAdapter.MyViewHolder> {

    /**
     * Single listener slot: addRecyclerViewItemClickListener replaces any earlier listener, and
     * clicks are ignored while it is null.
     */
    private RecyclerViewItemClickListener recyclerViewItemClickListener;

    public AldanoCollectionSearchAdapter(OrderedRealmCollection<AldanoSearchProductModule> data) {
        super(data, true);
        setHasStableIds(false);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_share, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final AldanoSearchProductModule obj = getItem(position);
        // The bound object stays reachable through the holder's public data field after binding.
        holder.data = obj;
        holder.title.setText(obj.getTitle());
    }

    public void addRecyclerViewItemClickListener(RecyclerViewItemClickListener recyclerViewItemClickListener) {
        this.recyclerViewItemClickListener = recyclerViewItemClickListener;
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView title;

        public AldanoSearchProductModule data;

        MyViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            title = view.findViewById(R.id.fill);
        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition gives the row's position as currently laid out, which can differ
            // from the adapter position while a Realm-driven update is still pending.
            int position = this.getLayoutPosition();
            if (recyclerViewItemClickListener != null) {
                recyclerViewItemClickListener.onRecyclerViewItemClickListener(v, position);
            }
        }
    }

    /**
     * The id is the position, so it changes when rows shift; stable ids are therefore off.
     */
    @Override
    public long getItemId(int index) {
        return index;
    }
}
