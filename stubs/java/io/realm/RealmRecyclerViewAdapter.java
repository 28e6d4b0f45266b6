package io.realm;

import android.support.v7.widget.RecyclerView;

/**
 * Stand-in for io.realm:android-adapters' RealmRecyclerViewAdapter (not served by the registry):
 * a RecyclerView adapter over an OrderedRealmCollection that, with autoUpdate, redraws when a
 * managed collection changes. Only the members the app calls.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class RealmRecyclerViewAdapter<T extends RealmModel, S extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<S> {

    private final boolean autoUpdate;
    private OrderedRealmCollection<T> adapterData;
    private final RealmChangeListener listener = new RealmChangeListener() {
        @Override
        public void onChange(Object collection) {
            notifyDataSetChanged();
        }
    };

    public RealmRecyclerViewAdapter(OrderedRealmCollection<T> data, boolean autoUpdate) {
        this.adapterData = data;
        this.autoUpdate = autoUpdate;
        listen(true);
    }

    private void listen(boolean add) {
        if (!autoUpdate || adapterData == null || !adapterData.isManaged()) return;
        if (adapterData instanceof RealmResults) {
            if (add) ((RealmResults) adapterData).addChangeListener(listener);
            else ((RealmResults) adapterData).removeChangeListener(listener);
        } else if (adapterData instanceof RealmList) {
            if (add) ((RealmList) adapterData).addChangeListener(listener);
            else ((RealmList) adapterData).removeChangeListener(listener);
        }
    }

    private boolean isDataValid() {
        return adapterData != null && adapterData.isValid();
    }

    @Override
    public int getItemCount() {
        return isDataValid() ? adapterData.size() : 0;
    }

    public T getItem(int index) {
        return isDataValid() ? adapterData.get(index) : null;
    }

    public OrderedRealmCollection<T> getData() {
        return adapterData;
    }

    public void updateData(OrderedRealmCollection<T> data) {
        listen(false);
        adapterData = data;
        listen(true);
        notifyDataSetChanged();
    }
}
