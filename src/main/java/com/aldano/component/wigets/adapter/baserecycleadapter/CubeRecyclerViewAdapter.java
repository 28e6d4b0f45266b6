/*
 * Adapts a list of items to a RecyclerView, placing header views before the data rows and footer
 * views after them. Each adapter position maps to a view type: headers use 10000 plus their index,
 * footers 20000 plus theirs, and data rows whatever getDataItemViewType returns, which selects a
 * creator stored by registerViewHolder. onCreateViewHolder turns header and footer types back into
 * their stored holders, or builds a delegate BaseViewHolder that inflates the row.
 * onBindViewHolder converts the position to a data index, tags the row view with it and lets the
 * delegate show the item. Row clicks read that tag and pass the data index on.
 */
package com.aldano.component.wigets.adapter.baserecycleadapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.viewholder.BaseViewHolder;
import app.viewholder.ReflectViewHolderCreator;

import java.util.ArrayList;
import java.util.List;

import app.json.ClickGuard;

/**
 * a recycle compose view, may be the CubeRecyclerViewAdapter can work as a ListView common adapter ...
 * <p>
 * 1. create adapter CubeRecyclerViewAdapter<MyData> adapter = new CubeRecyclerViewAdapter();
 * <p>
 * <p>
 * add header or footer view;
 * <p>
 * 2. adapter.addHeaderView(v1);
 * 3. adapter.addHeaderView(v2);
 * <p>
 * 4. set datas for adapter.setItems();
 * <p>
 * 6. recyclerview.setAdapter(adapter);
 *
 */
public abstract class CubeRecyclerViewAdapter<T> extends RecyclerView.Adapter<CubeRecyclerViewAdapter.InnerViewHolder> {

    // 容纳多个header 的基础偏移，请使用 addHeaderView( v ); or removeHeaderView(v)
    public final int headerTypeBase = 10000;

    // 容纳多个footer 的基础偏移，请使用 addFooterView( v ); or removeFooterView(v)
    public final int footerTypeBase = 20000;

    // 标记RecyclerView 中的元素 tag id
    public final int viewTagKey = 0x9000_000;
    // 存储所有的ViewHolderCreate 对象，一个type 对应一个ViewHolderCreator
    public SparseArray<ViewHolderCreator<T>> viewHolderCreators = new SparseArray<>();
    /**
     * Read when a row holder is created, so it must be set before the RecyclerView creates holders
     * for clicks to be wired.
     */
    public OnItemClickListener itemClickListener;
    /**
     * Held by reference as given to setItems; null counts as zero data rows.
     */
    public List<T> items;
    /**
     * Header holders in display order; an index here is also the offset of that header's view type
     * from headerTypeBase.
     */
    public List<HeaderViewHolder> headerViews = new ArrayList<>();
    public List<FooterViewHolder> footerViews = new ArrayList<>();

    /**
     * Header 不会被回收复用
     *
     * @param headerView
     */
    public void addHeaderView(View headerView) {
        addHeaderView(headerView, false);
    }

    /**
     * 添加 headerView
     *
     * @param headerView 要添加的view
     * @param recyclable headerView 是否可以被复用
     */
    public void addHeaderView(View headerView, boolean recyclable) {
        // Identity comparison: adding the same View again is a no-op, which keeps each header's
        // view type unique.
        for (int i = 0; i < headerViews.size(); i++) {
            HeaderViewHolder holder = headerViews.get(i);
            if (holder.itemView == headerView) {
                return;
            }
        }

        // A View may have only one parent, so it is detached from its current one before
        // RecyclerView attaches it.
        if (headerView.getParent() != null) {
            ((ViewGroup) headerView.getParent()).removeView(headerView);
        }
        // The holder is created once here and returned by onCreateViewHolder for every later
        // request of this header's type.
        HeaderViewHolder holder = new HeaderViewHolder(headerView);
        holder.setIsRecyclable(recyclable);
        headerViews.add(holder);
    }

    public void removeHeaderView(View headerView) {
        for (int i = 0; i < headerViews.size(); i++) {
            HeaderViewHolder holder = headerViews.get(i);
            if (holder.itemView == headerView) {
                // Later headers shift down one index, so their view types change; RecyclerView is
                // not notified here.
                headerViews.remove(holder);
                break;
            }
        }
    }

    public void removeAllHeaders() {
        headerViews.clear();
    }

    public void addFooterView(View footerView) {
        addFooterView(footerView, false);
    }

    public void addFooterView(View footerView, boolean recyclable) {
        for (int i = 0; i < footerViews.size(); i++) {
            FooterViewHolder holder = footerViews.get(i);
            if (holder.itemView == footerView) {
                return;
            }
        }

        if (footerView.getParent() != null) {
            ((ViewGroup) footerView.getParent()).removeView(footerView);
        }
        FooterViewHolder holder = new FooterViewHolder(footerView);
        holder.setIsRecyclable(recyclable);
        footerViews.add(holder);
    }

    /**
     * Unlike addFooterView, the view stays in its current parent and the holder is always marked
     * non-recyclable.
     */
    public void addFooterViewKeepingParent(View footerView) {
        for (int i = 0; i < footerViews.size(); i++) {
            FooterViewHolder holder = footerViews.get(i);
            if (holder.itemView == footerView) {
                return;
            }
        }

        FooterViewHolder holder = new FooterViewHolder(footerView);
        holder.setIsRecyclable(false);
        footerViews.add(holder);
    }

    public void removeFooterView(View footerView) {
        for (int i = 0; i < footerViews.size(); i++) {
            FooterViewHolder holder = footerViews.get(i);
            if (holder.itemView == footerView) {
                footerViews.remove(holder);
                break;
            }
        }
    }


    public View.OnClickListener itemClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag holds the data index written in onBindViewHolder; header and footer views
            // never get this listener, and a null tag means the row has not been bound yet.
            Object data = v.getTag(viewTagKey);
            if (data == null) {
                return;
            }
            int position = (int) data;
            if (itemClickListener != null) {
                // Clicks that ClickGuard.isFastClick flags for this view are dropped before
                // reaching the listener.
                if (ClickGuard.isFastClick(v)) {
                    return;
                }
                itemClickListener.onClick(v, position);
            }
        }
    };

    @Override
    public int getItemViewType(int position) {
        return resolveViewType(position);
    }

    public abstract int getDataItemViewType(int position);

    /**
     * Example with 2 headers, 3 items and 1 footer: positions 0 and 1 give 10000 and 10001,
     * positions 2 to 4 ask getDataItemViewType for 0 to 2, and position 5 leaves fixPosition 0
     * after removing the data count, giving 20000. With no footers, the position one past the end
     * yields 0; positions beyond that throw.
     */
    public final int resolveViewType(int position) {
        int headerCount = getHeaderCount();
        int footerCount = getFooterCount();
        int dataCount = getDataCount();
        int viewType = 0;

        if (headerCount > 0 && position < headerCount) {
            viewType = headerTypeBase + position;
        } else {
            int fixPosition = position - headerCount;
            if (fixPosition < dataCount) {
                viewType = getDataItemViewType(fixPosition);
            } else {
                fixPosition -= dataCount;
                if (fixPosition < footerCount) {
                    viewType = fixPosition + footerTypeBase;
                } else if (fixPosition == 0) {
                    viewType = 0;
                } else {
                    throw new IndexOutOfBoundsException("Invalid index " + (fixPosition + dataCount) + ", size is " + getDataCount());
                }
            }
        }

        return viewType;
    }

    public T getItem(int position) {
        if (items != null && position >= 0 && position < items.size()) {
            return items.get(position);
        }

        return null;
    }

    @Override
    public int getItemCount() {
        return getDataCount() + getHeaderCount() + getFooterCount();
    }

    public int getHeaderCount() {
        return headerViews.size();
    }

    public int getFooterCount() {
        return footerViews.size();
    }

    public int getDataCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(InnerViewHolder holder, int position) {
        // Header and footer holders carry no delegate, so binding skips them.
        if (holder != null && holder.delegate != null) {
            int dataPosition = toDataPosition(position);
            if (holder.itemView != null) {
                // Stored so itemClickHandler can recover the data index without tracking adapter
                // positions.
                holder.itemView.setTag(viewTagKey, dataPosition);
            }
            holder.delegate.showData(dataPosition, getItem(dataPosition));
        }
    }

    /**
     * Returns -1 for header and footer positions, so getItem yields null for them; e.g. with 2
     * headers, adapter position 4 gives data index 2.
     */
    public final int toDataPosition(int adapterPosition) {
        int headerCount = getHeaderCount();
        int dataCount = getDataCount();
        int dataIndex;
        if (headerCount > 0 && adapterPosition < headerCount) {
            dataIndex = -1;
        } else {
            dataIndex = adapterPosition - headerCount;
            if (dataIndex >= dataCount) {
                dataIndex = -1;
            }
        }
        return dataIndex;
    }

    @NonNull
    @Override
    public InnerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Footer types are checked first because every footer type is also at least
        // headerTypeBase; data view types must therefore stay below 10000 to reach the creator
        // lookup.
        if (viewType >= footerTypeBase) {
            int index = viewType - footerTypeBase;
            return footerViews.get(index);
        }

        if (viewType >= headerTypeBase) {
            int index = viewType - headerTypeBase;
            return headerViews.get(index);
        }

        // The delegate comes from the creator registered for this type in registerViewHolder,
        // which receives -1 as its position argument.
        BaseViewHolder<T> delegate = viewHolderCreators.get(viewType).createViewHolder(-1);
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View viewItem = delegate.createView(layoutInflater, parent);

        // The click handler is attached only if a listener exists at this moment; holders created
        // earlier stay without it.
        if (viewItem != null && itemClickListener != null) {
            viewItem.setOnClickListener(itemClickHandler);
        }
        InnerViewHolder holder = new InnerViewHolder(viewItem);
        holder.delegate = delegate;
        return holder;
    }

    /**
     * 动态注方式进行注册
     */
    public void registerViewHolder(int viewType, Object host, Class<?> clazz, Object... args) {
        // A later registration for the same viewType replaces the earlier creator in the sparse
        // array.
        ViewHolderCreator<T> creator = ReflectViewHolderCreator.create(host, clazz, args);
        viewHolderCreators.put(viewType, creator);
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * Only swaps the reference; no change is posted to the RecyclerView here.
     */
    public void setItems(List<T> items) {
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onClick(View v, int position);
    }

    public static class InnerViewHolder<T2> extends RecyclerView.ViewHolder {

        /**
         * Creates and binds the row view for data rows; stays null for header and footer holders.
         */
        public BaseViewHolder<T2> delegate;

        public InnerViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class HeaderViewHolder extends InnerViewHolder<Object> {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class FooterViewHolder extends InnerViewHolder<Object> {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
