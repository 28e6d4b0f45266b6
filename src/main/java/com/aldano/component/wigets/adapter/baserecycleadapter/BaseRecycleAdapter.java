/*
 * Supplies a view-holder base that inflates the layout named by createLayoutXml into the parent
 * without attaching it, then runs the customInit hook on the new root, so subclasses only declare
 * a layout and look up their child views.
 */
package com.aldano.component.wigets.adapter.baserecycleadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;


/**
 * 基础 Recycle Adapter
 *
 */
public abstract class BaseRecycleAdapter<T> extends CubeRecyclerViewAdapter<T> {

    /**
     * component 组件， 可以少写一些代码
     */
    public static abstract class BaseViewHolder<T> extends app.viewholder.BaseViewHolder<T> {

        @Override
        public View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
            // attachToRoot is false because RecyclerView attaches the item view itself.
            mCurrentView = layoutInflater.inflate(createLayoutXml(), viewGroup, false);
            customInit(mCurrentView);
            return mCurrentView;
        }

        /**
         * init view
         */
        public void customInit(View rootView) {
        }

        /**
         * 布局，必须提供一个xml 布局资源
         */
        @LayoutRes
        public abstract int createLayoutXml();
    }

}
