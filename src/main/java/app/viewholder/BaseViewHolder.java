/*
 * Base for list-item holders: subclasses inflate a view and bind data, while setItemData records
 * the current and previous positions so a holder can tell whether it was rebound to the same item.
 */
package app.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseViewHolder<T> {
    public int mPosition = -1;
    public int mLastPosition;

    public View mCurrentView;

    public void setItemData(int position, View itemView) {
        mLastPosition = mPosition;
        mPosition = position;
        mCurrentView = itemView;
    }

    public abstract View createView(LayoutInflater inflater, ViewGroup parent);

    public abstract void showData(int position, T data);

    /**
     * True only when the last two setItemData calls used the same position. After the first call,
     * mLastPosition is -1, so this is false.
     */
    public boolean stillHoldLastItemData() {
        return mLastPosition == mPosition;
    }
}
